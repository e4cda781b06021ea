/*
 * Four independent comparators order MediaItem lists by lowercased file name, by file size on
 * disk, by duration or by date added. Each takes a descending flag at construction and reverses
 * its result when that flag is set. Name, duration and date come from the item itself, while size
 * is read from the file system on every comparison. The comparators share no state, and the outer
 * class only groups them.
 */
package fragments.mvp.video;

import folders.MediaItem;

import java.io.File;
import java.util.Comparator;

public class VideoComparator {

    public static class TitleComparator implements Comparator<MediaItem> {
        /**
         * When true, the operands are swapped or the sign is flipped so that larger values sort
         * first.
         */
        boolean isDesc;

        public TitleComparator(boolean isDesc) {
            this.isDesc = isDesc;
        }

        @Override
        public int compare(MediaItem p1, MediaItem p2) {
            // Lowercasing both names makes the order ignore case, so "Zoo.mp4" sorts after
            // "apple.mp4" in ascending order.
            String filename1 = p1.getFileName().toLowerCase().toString();
            String filename2 = p2.getFileName().toLowerCase().toString();

            if (filename1 != null && filename2 != null) {
                if (isDesc) {
                    // Descending order swaps the operands instead of negating the result.
                    return filename2.compareTo(filename1);
                } else {
                    return filename1.compareTo(filename2);

                }
            }
            return 0;

        }
    }

    public static class SizeComparator implements Comparator<MediaItem> {

        private boolean isDesc;

        public SizeComparator(boolean isDesc) {
            this.isDesc = isDesc;
        }

        @Override
        public int compare(MediaItem p1, MediaItem p2) {
            // Every call builds File objects and queries the disk, so sizes are not cached while a
            // list is being sorted.
            File f1 = new File(p1.getPath());
            File f2 = new File(p2.getPath());
            // A missing file counts as smaller than any existing file, so missing files sort
            // together at the small end.
            long a = f1.exists() ? f1.length() : -1L;
            long b = f2.exists() ? f2.length() : -1L;
            if (a > b) {
                // Returning a fixed 1 or -1 avoids casting a long difference to int. For a=5000
                // and b=300, ascending returns 1 and descending returns -1.
                return isDesc ? -1 : 1;
            } else if (a < b) {
                return isDesc ? 1 : -1;
            }
            return 0;
        }
    }

    public static class LengthComparator implements Comparator<MediaItem> {

        private boolean isDesc;

        public LengthComparator(boolean isDesc) {
            this.isDesc = isDesc;
        }

        @Override
        public int compare(MediaItem p1, MediaItem p2) {
            // When either item is null, the pair compares equal, so nulls stay wherever the sort
            // leaves them.
            if (p1 != null && p2 != null) {
                long a = p1.getDuration();
                long b = p2.getDuration();
                if (a > b) {
                    return isDesc ? -1 : 1;
                } else if (a < b) {
                    return isDesc ? 1 : -1;
                }
            }
            return 0;
        }
    }

    public static class DateAddedComparator implements Comparator<MediaItem> {

        private boolean isDesc;

        public DateAddedComparator(boolean isDesc) {
            this.isDesc = isDesc;
        }

        @Override
        public int compare(MediaItem p1, MediaItem p2) {
            // Null items compare as equal, the same as in the duration comparator.
            if (p1 != null && p2 != null) {
                long a = p1.getDateAdded();
                long b = p2.getDateAdded();
                if (a > b) {
                    return isDesc ? -1 : 1;
                } else if (a < b) {
                    return isDesc ? 1 : -1;
                }
            }
            return 0;
        }
    }


}
