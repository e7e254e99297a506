package app.builder

/** The receiver of [build]'s block. */
class BuilderScope
