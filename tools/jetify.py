#!/usr/bin/env python3
"""Points the pre-androidx support classes that a library's .class files name at their androidx
counterparts, as the Android build's jetifier does (the old support artifacts are not served).
Rewrites the constant pool's UTF-8 entries in place; running it twice changes nothing.
Usage: jetify.py FILE_OR_DIR..."""
import os, struct, sys

MAP = [(b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
       (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
       (b'android/support/v4/util/SparseArrayCompat', b'androidx/collection/SparseArrayCompat'),
       (b'android/support/v4/view/MotionEventCompat', b'androidx/core/view/MotionEventCompat'),
       (b'android/support/v4/view/VelocityTrackerCompat', b'androidx/core/view/VelocityTrackerCompat'),
       (b'android/support/v4/view/ViewCompat', b'androidx/core/view/ViewCompat'),
       (b'android/support/v4/widget/ScrollerCompat', b'androidx/core/widget/ScrollerCompat'),
       (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
       (b'android/support/media/ExifInterface', b'androidx/exifinterface/media/ExifInterface'),
       (b'android/support/annotation/', b'androidx/annotation/')]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4,
         19: 2, 20: 2}


def jetify(path):
    data = open(path, 'rb').read()
    out, i = [data[:10]], 10
    count = struct.unpack('>H', data[8:10])[0]
    index, changed = 1, False
    while index < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + n]
            new = text
            for old, repl in MAP:
                new = new.replace(old, repl)
            changed |= new != text
            out.append(bytes([1]) + struct.pack('>H', len(new)) + new)
            i += 3 + n
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        index += 2 if tag in (5, 6) else 1
    if changed:
        out.append(data[i:])
        open(path, 'wb').write(b''.join(out))


for arg in sys.argv[1:]:
    for root, _, files in os.walk(arg) if os.path.isdir(arg) else [('', None, [arg])]:
        for name in files:
            if name.endswith('.class'):
                jetify(os.path.join(root, name))
