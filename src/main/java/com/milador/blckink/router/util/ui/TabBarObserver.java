/*
 * Receives the zero-based position of a tab newly selected in a TabBar.
 */
package com.milador.blckink.router.util.ui;

public interface TabBarObserver {

	void onTabSelected(int tab);
}
