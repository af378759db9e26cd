/*
 * Immutable pair of two values with null-aware equality and a hash built from both members.
 */
package mojo.system;

public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F f, S s) {
        this.first = f;
        this.second = s;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any Pair2 can match, whatever its type arguments; only the member values are compared.
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 other = (Pair2) obj;
        // Compares member by member; two null members count as equal.
        return (this.first == null ? other.first == null : this.first.equals(other.first))
                && (this.second == null ? other.second == null : this.second.equals(other.second));
    }

    @Override
    public final int hashCode() {
        int i = 0;
        int hashCode = this.first == null ? 0 : this.first.hashCode();
        if (this.second != null) {
            i = this.second.hashCode();
        }
        // XOR of the two hashes, with 0 for a null member. Swapped pairs such as ("a","b") and
        // ("b","a") share a hash, and ("a","a") hashes to 0.
        return (hashCode ^ i);
    }
}
