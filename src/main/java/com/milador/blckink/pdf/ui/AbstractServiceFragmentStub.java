/*
 * Empty class with no fields or methods.
 */
package com.milador.blckink.pdf.ui;

class AbstractServiceFragmentStub
{
}
