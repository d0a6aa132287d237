/*
 * Callback contract for two title-bar actions: a back action and a search click.
 */
package com.neusoft.belvalix.timer.imp;

public interface TitleLayoutListener {
	public void backMethod();
	public void searchClick();
}
