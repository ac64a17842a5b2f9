/*
 * Empty class used only as the parameter type of the Verifier constructors.
 */
package com.transsion.http.cache;

class VerifierTag
{
}
