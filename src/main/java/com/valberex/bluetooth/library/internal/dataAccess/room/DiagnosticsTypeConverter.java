/*
 * Declares a package-private class that has no fields or methods.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

class DiagnosticsTypeConverter
{
}
