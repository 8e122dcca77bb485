/*
 * Empty package-private class with no fields or methods.
 */
package com.milador.blckink.router.engine;

class PlaceholderEngine {
}
