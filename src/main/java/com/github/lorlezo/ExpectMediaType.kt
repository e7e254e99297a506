package com.github.lorlezo

/** The kind of media a picker lists, which decides the permission it asks for; audio is UNKNOWN. */
enum class ExpectMediaType { VIDEO, IMAGE, UNKNOWN }
