/*
 * Callback interface that receives a step position to show or hide.
 */
package com.milador.blckink.pdf.ui.tutorial.view;

public interface TutorialListener {
    void showStep(int position);

    void hideStep(int position);
}
