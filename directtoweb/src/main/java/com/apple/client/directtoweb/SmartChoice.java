package com.apple.client.directtoweb;

import java.awt.Choice;

/**
 * A Choice that can tell whether it lists an item.
 */
class SmartChoice extends Choice {
	boolean contains(String item) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).equals(item))
				return true;
		}
		return false;
	}
}
