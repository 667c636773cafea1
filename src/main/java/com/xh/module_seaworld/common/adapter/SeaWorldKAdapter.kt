/*
 * Declares an empty adapter class with no constructor parameters, members or behaviour.
 */
package com.xh.module_seaworld.common.adapter

class SeaWorldKAdapter
