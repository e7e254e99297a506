package com.github.calranix.output

/** The outcome of a session as a whole; travels in a parcel by name. */
enum class ResultStatus { SUCCESS, PARTIAL_SUCCESS, FAILED, CANCELLED }
