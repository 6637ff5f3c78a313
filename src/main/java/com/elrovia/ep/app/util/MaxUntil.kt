/*
 * Declares an empty singleton object with no members.
 */
package com.elrovia.ep.app.util

object MaxUntil {
}
