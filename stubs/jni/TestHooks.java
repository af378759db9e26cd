/* Stand-in for the web engine (its JNI support, under a renamed package): only the members the project calls. */
package jni;

/** What a native-call holder offers tests: another implementation of its natives. */
public interface TestHooks<T> {
    void setInstanceForTesting(T instance);
}
