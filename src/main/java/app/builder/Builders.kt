package app.builder

fun build(builder: BuilderScope.() -> Unit) {
    // The builder is not invoked.
}
