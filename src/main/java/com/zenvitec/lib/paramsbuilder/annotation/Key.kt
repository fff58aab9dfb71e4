package com.zenvitec.lib.paramsbuilder.annotation

/**
 * The query parameter name that a request property is sent under.
 */
annotation class Key(val value: String)
