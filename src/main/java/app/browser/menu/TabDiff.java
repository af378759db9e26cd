// The tab tray's own diff records (TabTrayFragment.TabTrayAdapter.updateTabs runs the diff search
// itself, as RecyclerView's DiffUtil does inside, whose records are package-private): the diagonal,
// range, snake, postponed-update and result records, the result's item statuses (with move
// detection) and its postponed-update lookup.
package app.browser.menu;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class TabDiff {
    /** Orders diagonals by their old-list start. */
    public static final Comparator<Diagonal> BY_OLD_START = (first, second) -> first.a - second.a;

    private TabDiff() {
    }

    /** A run of items the same in both lists: old start a, new start b, length c. */
    public static final class Diagonal {
        public final int a;
        public final int b;
        public final int c;

        public Diagonal(int x, int y, int size) {
            a = x;
            b = y;
            c = size;
        }
    }

    /** A part of both lists still to search: old a..b, new c..d. */
    public static final class Range {
        public int a;
        public int b;
        public int c;
        public int d;

        public Range() {
        }

        public Range(int oldSize, int newSize) {
            b = oldSize;
            d = newSize;
        }
    }

    /** A match the search found, from (a, b) to (c, d); e when found searching backwards. */
    public static final class Snake {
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
    public static final class PostponedUpdate {
        public final int a;
        public int b;
        public final boolean c;

        public PostponedUpdate(int posInOwnerList, int currentPos, boolean removal) {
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
    public static final class Result {
        public final List<Diagonal> a;
        public final int[] b;
        public final int[] c;
        public final int e;
        public final int f;
        private final DiffUtil.Callback callback;

        public Result(DiffUtil.Callback callback, List<Diagonal> diagonals, int[] oldStatuses, int[] newStatuses) {
            this.callback = callback;
            a = diagonals;
            b = oldStatuses;
            c = newStatuses;
            Arrays.fill(b, 0);
            Arrays.fill(c, 0);
            e = callback.getOldListSize();
            f = callback.getNewListSize();
            Diagonal first = a.isEmpty() ? null : a.get(0);
            if (first == null || first.a != 0 || first.b != 0) {
                a.add(0, new Diagonal(0, 0, 0));
            }
            a.add(new Diagonal(e, f, 0));
            for (Diagonal diagonal : a) {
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
            for (Diagonal diagonal : a) {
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
            for (Diagonal diagonal : a) {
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
        public static PostponedUpdate takePostponed(Collection<PostponedUpdate> postponed, int posInOwnerList, boolean removal) {
            PostponedUpdate found = null;
            Iterator<PostponedUpdate> iterator = postponed.iterator();
            while (iterator.hasNext()) {
                PostponedUpdate update = iterator.next();
                if (update.a == posInOwnerList && update.c == removal) {
                    found = update;
                    iterator.remove();
                    break;
                }
            }
            while (iterator.hasNext()) {
                PostponedUpdate update = iterator.next();
                update.b += removal ? -1 : 1;
            }
            return found;
        }
    }
}
