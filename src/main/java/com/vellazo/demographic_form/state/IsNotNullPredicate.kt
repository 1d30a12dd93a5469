/*
 * Predicate function object that is true exactly when its argument is non-null.
 */
package com.vellazo.demographic_form.state

public object IsNotNullPredicate : (Any?) -> Boolean {
    override operator fun invoke(value: Any?): Boolean = value != null
}
