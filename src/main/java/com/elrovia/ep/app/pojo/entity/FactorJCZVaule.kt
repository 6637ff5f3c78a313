/*
 * Holds twenty-six lists of Double values, one per named property. Every list defaults to its own
 * new empty list, so a no-argument instance starts with all lists empty and no two instances share
 * a default list. As a data class, equality, hashing and toString are built from all twenty-six
 * lists.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.ArrayList

/**
 * The properties are read-only references, but each one is a mutable ArrayList, so callers can add
 * values in place; copy() is shallow and shares the same list objects.
 */
data class FactorJCZVaule(
    val adlist: ArrayList<Double> = arrayListOf(),
    val anlist: ArrayList<Double> = arrayListOf(),
    val benlist: ArrayList<Double> = arrayListOf(),
    val dyhwlist: ArrayList<Double> = arrayListOf(),
    val ejblist: ArrayList<Double> = arrayListOf(),
    val lhqlist: ArrayList<Double> = arrayListOf(),
    val yyhtlist: ArrayList<Double> = arrayListOf(),
    val eyhllist: ArrayList<Double> = arrayListOf(),
    val fjwztlist: ArrayList<Double> = arrayListOf(),
    val hxxyllist: ArrayList<Double> = arrayListOf(),
    val jblist: ArrayList<Double> = arrayListOf(),
    val jwlist: ArrayList<Double> = arrayListOf(),
    val phlist: ArrayList<Double> = arrayListOf(),
    val yclist: ArrayList<Double> = arrayListOf(),
    val zdlist: ArrayList<Double> = arrayListOf(),
    val zllist: ArrayList<Double> = arrayListOf(),
    val ztlist: ArrayList<Double> = arrayListOf(),
    val culist: ArrayList<Double> = arrayListOf(),
    val znlist: ArrayList<Double> = arrayListOf(),
    val aslist: ArrayList<Double> = arrayListOf(),
    val hglist: ArrayList<Double> = arrayListOf(),
    val cdlist: ArrayList<Double> = arrayListOf(),
    val cr6list: ArrayList<Double> = arrayListOf(),
    val pblist: ArrayList<Double> = arrayListOf(),
    val nilist: ArrayList<Double> = arrayListOf(),
    val crlist: ArrayList<Double> = arrayListOf()
)
