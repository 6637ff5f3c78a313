/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.elrovia.ep.app.Login.JosnNiXu

class JsonList {
}
