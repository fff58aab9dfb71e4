package com.zenvitec.lib.paramsbuilder.annotation

/**
 * The API path that a request class's parameters are sent to.
 */
@Target(AnnotationTarget.CLASS)
annotation class Params(val path: String)
