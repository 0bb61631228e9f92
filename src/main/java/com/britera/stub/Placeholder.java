/*
 * Empty public class with no fields or methods.
 */
package com.britera.stub;

public class Placeholder
{
}
