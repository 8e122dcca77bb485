package com.milador.blckink.router.engine.penaccess.stroke;

import com.milador.blckink.router.engine.save.Form;

/**
 * This class allows to verify the pen model that was
 * used to capture a certain form
 */
public class PenModelChecker
{

    /** Form to test */
    private Form form;

    /**
     * Constructor
     *
     * @param form The form to test
     */
    public PenModelChecker(Form form)
    {
        // form is not checked for null here. isSupported dereferences it, so a null form throws
        // there.
        this.form = form;
    } /* PenModelChecker(...) */

    /**
     * Checks if the pen model used to capture a form is supported
     *
     * @return Always true, every pen model is accepted
     */
    public boolean isSupported()
    {
        if (form.isDP201())
        {
        }
        else
        {
        }
        // The result never depends on the form. DP201 forms and all others are reported as
        // supported.
        return true;
    } /* isSupported() */

} /* PenModelChecker */
