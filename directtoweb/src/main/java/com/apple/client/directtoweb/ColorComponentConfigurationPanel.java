/*
 * Edits a color rule value with three red, green and blue scrollbars, a read-only hex text field
 * and a ColorWell swatch. Moving a scrollbar rebuilds the "#rrggbb" text, repaints the swatch and
 * sets the assistant's clientSideDirty flag. Loading a configuration sets the bars and the swatch
 * while _passUpdates shields adjustmentValueChanged. fillConfigurationWithUI stores the text under
 * the rule key, and the static helpers convert between hex text and Color.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.utils.BorderPanel;
import com.apple.client.directtoweb.utils.ModifiableTextField;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Hashtable;

public class ColorComponentConfigurationPanel extends ComponentConfigurationPanel implements AdjustmentListener {
	
	private ModifiableTextField _textField;
	// The maximum takes in the visible amount of 10, so each value reaches 255 and no more.
	private Scrollbar _redScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 265);
	private Scrollbar _greenScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 265);
	private Scrollbar _blueScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 265);
	private Canvas _colorWell = new ColorWell();
	/**
	 * Starts false, so scrollbar events before the first newInspectedConfiguration are ignored.
	 * Both branches of that method set it to true.
	 */
	private boolean _passUpdates = false;
	/**
	 * Padding source for stringFromInts, which takes a prefix of it to left-pad short hex strings
	 * to six digits.
	 */
	private static final String zeros = "000000";
	
	public void initialize(AssistantApplet assistant, Hashtable userInfo, String ruleKey) {
		super.initialize(assistant, userInfo, ruleKey);
		if (_ruleKey == null) {
			throw new IllegalArgumentException("no rule key provided in " + userInfo);
		}
		setLayout(new GridBagLayout());
		
		Label l = Services.newLabel((String) userInfo.get("title"));
		l.setFont(Services.listFont());
		Services.addToGridBag(this, l, 1, 1, 1, 1, 
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 
			0, 0, 0, 0);
		
		// The field stays 10 columns wide when "inputSize" is absent or not a number, because
		// parseInt throws NumberFormatException for null too.
		int fieldSize = 10;
		try {
			fieldSize = Integer.parseInt((String) userInfo.get("inputSize"));
		} catch (NumberFormatException e) {
			System.err.println("Invalid Integer found when creating a ColorComponentConfigurationPanel:" + userInfo.get("inputSize"));
		}

		_textField = new ModifiableTextField("",
		    fieldSize,assistant.clientSideDirty());
		// Read-only, so the text changes only through the scrollbars or a loaded configuration.
		_textField.setEditable(false);
		Services.addToGridBag(this, _textField, 2, 1, 1, 1, 
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 
			0, 0, 0, 0);
		
		_redScrollbar.addAdjustmentListener(this);
		_redScrollbar.setBackground(Color.red);
		_greenScrollbar.addAdjustmentListener(this);
		_greenScrollbar.setBackground(Color.green);
		_blueScrollbar.addAdjustmentListener(this);
		_blueScrollbar.setBackground(Color.blue);
		Services.addToGridBag(this, _redScrollbar, 2, 2, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0.5, 0.5, 
			1, 0, 0, 0);
		Services.addToGridBag(this, _greenScrollbar, 2, 3, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0.5, 0.5, 
			1, 0, 0, 0);
		Services.addToGridBag(this, _blueScrollbar, 2, 4, 1, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0.5, 0.5, 
			1, 0, 0, 0);
		
		BorderPanel bp = new BorderPanel();
		bp.setLayout(new GridBagLayout());
		bp.setBorder(1);
		Services.addToGridBag(bp, _colorWell, 1, 1, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.5, 0.5, 
			9, 4, 9, 4);
		
		Services.addToGridBag(this, bp, 1, 2, 1, 3, 
			GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.5, 0.5, 
			0, 0, 0, 0);

	}
	
	/**
	 * Each event recomputes the color from all three bars, not only the one that moved. For
	 * example, red 255, green 128 and blue 0 give "#ff8000", and the swatch color is parsed back
	 * from that text.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (_passUpdates) {
			_textField.setText(stringFromInts(_redScrollbar.getValue(), _greenScrollbar.getValue(), _blueScrollbar.getValue()));
			_colorWell.setBackground(colorFromString(_textField.getText()));
			_colorWell.repaint();
			// Reached only when _passUpdates is true, so user moves set the dirty flag but loading
			// a configuration does not.
			assistant().clientSideDirty().newBoolean(true);
		}
	}
	
	/**
	 * Accepts text with or without a leading "#". Null or empty text gives black, and non-hex text
	 * throws NumberFormatException, which newInspectedConfiguration catches. For example,
	 * "#ff8000" gives Color(255,128,0).
	 */
	public static Color colorFromString(String hexColor) {
		if ((hexColor == null) || hexColor.equals("")) {
			return Color.black;
		} 
		if (hexColor.charAt(0) == '#') {
			hexColor = hexColor.substring(1);
		}
		return new Color(Integer.parseInt(hexColor, 16));
	}	
	
	public static String stringFromInts(int red, int green, int blue) {
		// Packs each component into its own byte, so each must be in 0..255. For example,
		// (0,0,255) gives 0xff.
		int intColor = (red << 16) + (green << 8) + blue;
		String result = Integer.toHexString(intColor);
		if (result.length() < 6) {
			// For "ff", zeros.substring(2) is "0000", so the result becomes "0000ff" and the
			// method returns "#0000ff".
			result = zeros.substring(result.length()) + result;
		}
		return "#" + result;
	}
	
	void newInspectedConfiguration(ComponentConfiguration cc) {
		super.newInspectedConfiguration(cc);
		if (cc != null && cc.valueForKey(_ruleKey) != null) {
			_textField.setTextNoModify((String) cc.valueForKey(_ruleKey));
			// White is the fallback when the value is not hex text.
			Color newColor = Color.white;
			try {
				newColor = colorFromString((String) cc.valueForKey(_ruleKey));
			} catch (NumberFormatException e) {
			}
			// Updates are off while the bars are set, so adjustmentValueChanged does nothing if it
			// fires during loading. The finally block turns them back on even if a setter throws.
			_passUpdates = false;
			try {
				_redScrollbar.setValue(newColor.getRed());
				_greenScrollbar.setValue(newColor.getGreen());
				_blueScrollbar.setValue(newColor.getBlue());
				_colorWell.setBackground(newColor);
				_colorWell.repaint();
			} catch (Throwable e) {
			} finally {
				_passUpdates = true;
			}
		} else {
			// With no configuration, or no value for the key, the panel shows black and the text
			// "#000000".
			_textField.setTextNoModify("#000000");
			try {
				_redScrollbar.setValue(0);
				_greenScrollbar.setValue(0);
				_blueScrollbar.setValue(0);
				_colorWell.setBackground(Color.black);
				_colorWell.repaint();
			} catch (Throwable e) {
			} finally {
				_passUpdates = true;
			}
		}
	}
	
	void fillConfigurationWithUI() {
		// Stores the hex text, for example "#ff8000", rather than the scrollbar integers.
		if (configuration() != null) {
			configuration().takeValueForKey(_textField.getText(), _ruleKey);
		}
	}
}
