/*
 * Declares an empty interface with no methods, used only as a type.
 */
package com.talmetec;

public interface Layer
{
}
