/*
 * Holds twenty-six separate lists of Double values in one immutable-reference container, each list
 * independently mutable and empty unless supplied at construction.
 */
package com.elrovia.ep.app.pojo.entity

/**
 * Each default calls arrayListOf() anew, so instances built without arguments never share a list;
 * equals and hashCode compare list contents element by element; copy() is shallow, so a copy
 * shares every list it does not replace, and adding to one is visible through the other.
 */
data class FactorStartvalue(
        val adstatelist: ArrayList<Double> = arrayListOf(),
        val anstatelist: ArrayList<Double> = arrayListOf(),
        val benstatelist: ArrayList<Double> = arrayListOf(),
        val dyhwstatelist: ArrayList<Double> = arrayListOf(),
        val ejbstatelist: ArrayList<Double> = arrayListOf(),
        val lhqstatelist: ArrayList<Double> = arrayListOf(),
        val yyhtstatelist: ArrayList<Double> = arrayListOf(),
        val eyhlstatelist: ArrayList<Double> = arrayListOf(),
        val fjwztstatelist: ArrayList<Double> = arrayListOf(),
        val hxxylstatelist: ArrayList<Double> = arrayListOf(),
        val jbstatelist: ArrayList<Double> = arrayListOf(),
        val jwstatelist: ArrayList<Double> = arrayListOf(),
        val phstatelist: ArrayList<Double> = arrayListOf(),
        val ycstatelist: ArrayList<Double> = arrayListOf(),
        val zdstatelist: ArrayList<Double> = arrayListOf(),
        val zlstatelist: ArrayList<Double> = arrayListOf(),
        val ztstatelist: ArrayList<Double> = arrayListOf(),
        val custatelist: ArrayList<Double> = arrayListOf(),
        val znstatelist: ArrayList<Double> = arrayListOf(),
        val asstatelist: ArrayList<Double> = arrayListOf(),
        val hgstatelist: ArrayList<Double> = arrayListOf(),
        val cdstatelist: ArrayList<Double> = arrayListOf(),
        val cr6statelist: ArrayList<Double> = arrayListOf(),
        val pbstatelist: ArrayList<Double> = arrayListOf(),
        val nistatelist: ArrayList<Double> = arrayListOf(),
        val crstatelist: ArrayList<Double> = arrayListOf()
)
