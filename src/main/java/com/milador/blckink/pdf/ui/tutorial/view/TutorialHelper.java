/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.milador.blckink.pdf.ui.tutorial.view;

class TutorialHelper {
}
