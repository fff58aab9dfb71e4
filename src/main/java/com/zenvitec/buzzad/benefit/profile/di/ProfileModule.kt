package com.zenvitec.buzzad.benefit.profile.di

/** The oldest birth year the profile form accepts. */
const val MIN_BIRTH_YEAR = 1900

/** The youngest birth year the profile form accepts. */
const val MAX_BIRTH_YEAR = 2010
