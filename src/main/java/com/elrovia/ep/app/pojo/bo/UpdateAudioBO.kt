/*
 * Carries an id string and an integer volume together as one immutable value.
 */
package com.elrovia.ep.app.pojo.bo

data class UpdateAudioBO(
        val id: String,
        val volume: Int
)
