package app.serialization.cache

import kotlin.reflect.KClass
import kotlin.reflect.KType
import bd.d2_2
import bd.e2_2
import bd.x2_2

// Serializers cached per class, without and with nullability.
val a: x2_2<out Any> = bd.o_2.a { it -> k0_2.q(it) ?: it.t() }

private val b: x2_2<Any?> = bd.o_2.a { it -> (k0_2.q(it) ?: it.t())?.let { serializer -> yc.a_2.v(serializer) } }

// Serializers cached per class and type arguments, without and with nullability.
private val c: d2_2<out Any> = bd.o_2.b { clazz, types ->
  val serializers = k0_2.u(kotlinx.serialization.modules.g_2.a(), types, true)!!
  // The lambda reads types[0], so it throws if it runs with no type arguments.
  k0_2.f(clazz, serializers) { types[0].classifier }
}

private val d: d2_2<Any?> = bd.o_2.b { clazz, types ->
  val serializers = k0_2.u(kotlinx.serialization.modules.g_2.a(), types, true)!!
  k0_2.f(clazz, serializers) { types[0].classifier }?.let { serializer -> yc.a_2.v(serializer) }
}

@Suppress("UNCHECKED_CAST")
fun m(clazz: KClass<Any>, isNullable: Boolean): i_2<Any>? {
  return if (!isNullable) a.b(clazz) as i_2<Any>? else b.b(clazz) as i_2<Any>?
}

fun n(clazz: KClass<Any>, types: List<KType>, isNullable: Boolean): Any {
  return if (!isNullable) c.b(clazz, types) else d.b(clazz, types)
}

// Interfaces fall back to a polymorphic serializer.
fun KClass<*>.t(): o_2<out Any>? {
  return if (e2_2.n(this)) o_2(this) else null
}
