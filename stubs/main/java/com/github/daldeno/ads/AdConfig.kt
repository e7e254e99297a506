/* Part of the ad service stand-in (see AdManager): the settings the app starts it with. */
package com.github.daldeno.ads

class AdConfig
