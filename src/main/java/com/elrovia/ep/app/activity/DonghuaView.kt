/*
 * Declares DonghuaView as an empty class with no members or supertype.
 */
package com.elrovia.ep.app.activity

class DonghuaView
