/*
 * Declares an empty class with no fields or methods.
 */
package com.evrevex.app

class AppSignatureCheckExternalSyntheticApiModelOutline0 {
}
