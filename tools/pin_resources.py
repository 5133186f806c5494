#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource that
exists in src/main/res or the pull-to-refresh library's res the id that R.java holds for it.
Run it from the project root after `mvn generate-sources` has unpacked the library, whenever a
resource is added or removed."""
import os, re, glob

R = open('src/main/java/com/torridor/smartdiet/R.java').read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n\t\}', R, re.S):
    kind = block.group(1)
    if kind == 'styleable':
        continue
    for name, value in re.findall(r'int (\w+) = (0x[0-9a-f]+);', block.group(2)):
        ids[(kind, name)] = value

found, layout_ids, declared_ids = set(), set(), set()
for res in ('src/main/res', 'target/libs/ptr/res'):
    for path in glob.glob(res + '/*/*'):
        folder, fname = path.split('/')[-2:]
        kind = folder.split('-')[0]
        text = open(path, errors='ignore').read() if fname.endswith('.xml') else ''
        if kind == 'values':
            if fname in ('public.xml', 'ids.xml'):
                continue
            for tag, name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|declare-styleable|plurals|bool|integer)\s[^>]*?name="([^"]+)"', text):
                t = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                if t != 'declare-styleable':
                    found.add((t, name))
            for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text) + \
                    [(t, n) for n, t in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text)]:
                found.add((t, name))
                if t == 'id':
                    declared_ids.add(name)
        else:
            found.add((kind, fname.split('.')[0]))
        for name in re.findall(r'@\+id/(\w+)', text):
            layout_ids.add(name)

wanted = sorted(n for n in layout_ids - declared_ids if ('id', n) in ids)
found |= {('id', n) for n in wanted}
with open('src/main/res/values/ids.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py. -->\n<resources>\n')
    f.writelines('    <item type="id" name="%s"/>\n' % n for n in wanted)
    f.write('</resources>\n')
with open('src/main/res/values/public.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py: the ids of R.java. -->\n<resources>\n')
    for key in sorted(found & set(ids), key=lambda k: ids[k]):
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (key[0], key[1], ids[key]))
    f.write('</resources>\n')
