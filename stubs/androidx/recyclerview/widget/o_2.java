// Replacement for the internals of RecyclerView's DiffUtil under their shrunk names (the library
// keeps them package-private): the tab tray (TabTrayFragment.TabTrayAdapter.updateTabs) runs the
// diff search itself and needs the diagonal, range, snake, postponed-update and result records,
// the result's item statuses (with move detection) and its postponed-update lookup.
package androidx.recyclerview.widget;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class o_2 {
    /** Orders diagonals by their old-list start. */
    public static final Comparator<c_2> a = (first, second) -> first.a - second.a;

    private o_2() {
    }

    /** A run of items the same in both lists: old start a, new start b, length c. */
    public static final class c_2 {
        public final int a;
        public final int b;
        public final int c;

        public c_2(int x, int y, int size) {
            a = x;
            b = y;
            c = size;
        }
    }

    /** A part of both lists still to search: old a..b, new c..d. */
    public static final class f_2 {
        public int a;
        public int b;
        public int c;
        public int d;

        public f_2() {
        }

        public f_2(int oldSize, int newSize) {
            b = oldSize;
            d = newSize;
        }
    }

    /** A match the search found, from (a, b) to (c, d); e when found searching backwards. */
    public static final class g_2 {
        public int a;
        public int b;
        public int c;
        public int d;
        public boolean e;

        /** The length of its diagonal part. */
        public int a() {
            return Math.min(c - a, d - b);
        }
    }

    /** An insertion or removal held back until its move partner is reached. */
    public static final class e_2 {
        public final int a;
        public int b;
        public final boolean c;

        public e_2(int posInOwnerList, int currentPos, boolean removal) {
            a = posInOwnerList;
            b = currentPos;
            c = removal;
        }
    }

    /**
     * The diff: diagonals a (with the edge ones added), old item statuses b and new item statuses c
     * (the other list's position shifted left by 4, then 1 not changed, 2 changed, 4 moved and
     * changed, 8 moved and not changed), list sizes e and f.
     */
    public static final class d_2 {
        public final List<c_2> a;
        public final int[] b;
        public final int[] c;
        public final int e;
        public final int f;
        private final DiffUtil.Callback callback;

        public d_2(DiffUtil.Callback callback, List<c_2> diagonals, int[] oldStatuses, int[] newStatuses) {
            this.callback = callback;
            a = diagonals;
            b = oldStatuses;
            c = newStatuses;
            Arrays.fill(b, 0);
            Arrays.fill(c, 0);
            e = callback.getOldListSize();
            f = callback.getNewListSize();
            c_2 first = a.isEmpty() ? null : a.get(0);
            if (first == null || first.a != 0 || first.b != 0) {
                a.add(0, new c_2(0, 0, 0));
            }
            a.add(new c_2(e, f, 0));
            for (c_2 diagonal : a) {
                for (int offset = 0; offset < diagonal.c; offset++) {
                    int x = diagonal.a + offset;
                    int y = diagonal.b + offset;
                    int flag = callback.areContentsTheSame(x, y) ? 1 : 2;
                    b[x] = (y << 4) | flag;
                    c[y] = (x << 4) | flag;
                }
            }
            findMoves();
        }

        /** Pairs each removed old item with an inserted new item that is the same. */
        private void findMoves() {
            int x = 0;
            for (c_2 diagonal : a) {
                while (x < diagonal.a) {
                    if (b[x] == 0) {
                        findAddition(x);
                    }
                    x++;
                }
                x = diagonal.a + diagonal.c;
            }
        }

        private void findAddition(int x) {
            int y = 0;
            for (c_2 diagonal : a) {
                while (y < diagonal.b) {
                    if (c[y] == 0 && callback.areItemsTheSame(x, y)) {
                        int flag = callback.areContentsTheSame(x, y) ? 8 : 4;
                        b[x] = (y << 4) | flag;
                        c[y] = (x << 4) | flag;
                        return;
                    }
                    y++;
                }
                y = diagonal.b + diagonal.c;
            }
        }

        /** Takes out of postponed the update at posInOwnerList of the other kind, shifting those after it. */
        public static e_2 a(Collection<e_2> postponed, int posInOwnerList, boolean removal) {
            e_2 found = null;
            Iterator<e_2> iterator = postponed.iterator();
            while (iterator.hasNext()) {
                e_2 update = iterator.next();
                if (update.a == posInOwnerList && update.c == removal) {
                    found = update;
                    iterator.remove();
                    break;
                }
            }
            while (iterator.hasNext()) {
                e_2 update = iterator.next();
                update.b += removal ? -1 : 1;
            }
            return found;
        }
    }
}
