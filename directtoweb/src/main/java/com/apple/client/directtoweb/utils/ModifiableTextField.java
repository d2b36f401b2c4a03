/*
 * Text field that sets an ObservableBoolean to true when its text differs from the last text it
 * saw, checking on every key and text event. setTextNoModify moves that baseline before setting
 * the text, so the resulting text event finds no difference and leaves the flag alone.
 */
package com.apple.client.directtoweb.utils;

import com.apple.client.directtoweb.mvc.ObservableBoolean;

import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class ModifiableTextField
  extends TextField
  implements KeyListener, TextListener
{
  
  private ObservableBoolean _isModifiedFlag;
  private String _previousText = null;
  
  public ModifiableTextField(String text, int columns, ObservableBoolean isModifiedFlag) {
    super(text, columns);
    
    _isModifiedFlag = isModifiedFlag;
    _previousText = getText();
    
    addKeyListener(this);
    addTextListener(this);
  }
  
  public void textValueChanged(TextEvent e) {
   checkChange();
  }
  
  public void keyPressed(KeyEvent e) {
   checkChange();
  }
  
  public void keyReleased(KeyEvent e) {
   checkChange();
  }
  
  public void keyTyped(KeyEvent e) {
   checkChange();
  }
  
  private void checkChange() {
    if (_isModifiedFlag == null) {
	return;
    }
    String currentText = getText();
    // This reference check returns early when both strings are null; the equals check below
    // catches equal content held in distinct strings.
    if(_previousText == currentText) {
      return;
    }
    if(_previousText != null && currentText != null && 
       _previousText.equals(currentText)) {
      return;
    }
    _isModifiedFlag.newBoolean(true);
    // The baseline moves only after reporting, so repeated events carrying the same text set the
    // flag once.
    _previousText = currentText;
  }

  public void setTextNoModify(String str) {
    _previousText = str;
    setText(str);
  }

}
