/*
 * One shared instance with field id 0 and an empty value, so lookups never have to return null.
 */
package com.wellebex.message.fields;

/**
 * Stands for a field the record does not hold.
 */
public class HsNoneItem extends HsFieldItem {
	public static final HsNoneItem NoneItem = new HsNoneItem();

	private HsNoneItem() {
		super(0, new byte[0]);
	}
}
