#!/usr/bin/env python3
# packs.txt: "pack N" starts pack N (key N*8193); "links A B" (optional, right after it) names packs whose values "ref A:i" may use.
# Then one entry a line, numbered from 0 (a leading "137:" jumps ahead, the gap is null): text <rest of line, \n \\ escapes>,
# int N, short N, byte N, bool 0|1, shorts N N ..., chars N N ..., null, ref i (the same object as entry i here), ref A:i,
# custom K N N .. (readValue type 23, BoardUtil.readCustom: the byte K, then shorts), question Q | R | W | W (a question
# deck, BoardUtil.load: consecutive question lines make ONE entry, a byte array of an int length and the texts, UTF-16LE,
# each ended by a 0 char, in the order the deal reads them: the right answer, the two wrong ones, the question).
# Lines starting with # and blank lines are skipped. Run: python3 tools/packs.py (writes src/main/resources/packs/: the
# index "PACK", 1, varshort count, count int offsets, pack i at offsets[i]; data0, data1.. hold the data in 4096-byte blocks).
import os
import struct
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
SPEC = os.path.join(HERE, 'packs.txt')
OUT = os.path.join(HERE, '..', 'src', 'main', 'resources', 'packs')
BLOCK = 4096  # Machine.loadResource: table.blockSize


def fail(line_no, message):
    sys.exit('packs.txt:%d: %s' % (line_no, message))


def parse(path):
    packs = {}
    current = None
    for line_no, raw in enumerate(open(path, encoding='utf-8'), 1):
        line = raw.strip()
        if not line or line.startswith('#'):
            continue
        head = line.split(' ', 1)[0]
        label = None
        if head.endswith(':') and head[:-1].isdigit():
            label = int(head[:-1])
            line = line[len(head):].lstrip(' ')
        word, _, rest = line.partition(' ')
        if word == 'pack':
            number = int(rest)
            if number in packs or not 0 < number < 8192:
                fail(line_no, 'pack %s again or out of range' % rest)
            current = packs[number] = {'links': [], 'entries': []}
            continue
        if current is None:
            fail(line_no, 'entry before the first "pack"')
        if word == 'links':
            current['links'] = [int(x) for x in rest.split()]
            continue
        entries = current['entries']
        if label is not None:
            if label < len(entries):
                fail(line_no, 'entry %d comes after entry %d' % (label, len(entries) - 1))
            while len(entries) < label:
                entries.append(('null', None, line_no))
        if word == 'text':
            value = rest.replace('\\\\', '\0').replace('\\n', '\n').replace('\0', '\\')
        elif word == 'bool':
            value = {'1': 1, 'true': 1, '0': 0, 'false': 0}[rest.strip()]
        elif word in ('int', 'short', 'byte'):
            value = int(rest, 0)
        elif word in ('shorts', 'chars'):
            value = [int(x, 0) for x in rest.split()]
        elif word == 'null':
            value = None
        elif word == 'custom':
            value = [int(x, 0) for x in rest.split()]
        elif word == 'question':
            parts = [p.strip() for p in rest.split('|')]
            if len(parts) != 4:
                fail(line_no, 'a question needs the question, the right answer and two wrong ones')
            if entries and entries[-1][0] == 'deck':
                entries[-1][1].append(parts)
                continue
            word, value = 'deck', [parts]
        elif word == 'ref':
            pack, _, index = rest.strip().rpartition(':')
            value = (int(pack) if pack else None, int(index))
        else:
            fail(line_no, 'unknown entry "%s"' % word)
        entries.append((word, value, line_no))
    return packs


def encode_pack(number, pack, packs):
    links = pack['links']
    for link in links:
        if link not in packs:
            sys.exit('pack %d links pack %d, which has no section' % (number, link))
    out = bytearray(struct.pack('>bi', 0, len(links)))  # flag 0 (a header follows), the links' keys
    for link in links:
        out += struct.pack('>i', link * 8193)
    exported = [len(packs[link]['entries']) for link in links]
    entries = pack['entries']
    slots = []  # each entry's slot; None for null and ref, which take none
    body = bytearray()
    for i, (kind, value, line_no) in enumerate(entries):
        slots.append(None)
        if kind == 'ref':
            target_pack, index = value
            # a ref to a ref here is a ref to what that one names
            while target_pack is None and index < i and entries[index][0] == 'ref':
                target_pack, index = entries[index][1]
            if target_pack is None:
                if index >= i:
                    fail(line_no, 'ref %d must name an earlier entry' % index)
                kind = 'null' if slots[index] is None else 'local'
            elif target_pack not in links:
                fail(line_no, 'pack %d is not in the links of pack %d' % (target_pack, number))
            elif index >= len(packs[target_pack]['entries']):
                fail(line_no, 'pack %d has no entry %d' % (target_pack, index))
            else:
                # readValue: index n - 2 counts through each linked pack's values, then local slots
                body += struct.pack('>h', 2 + sum(exported[:links.index(target_pack)]) + index)
                continue
        if kind == 'local':
            body += struct.pack('>h', 2 + sum(exported) + slots[index])
            continue
        if kind == 'null':
            body += struct.pack('>h', 1)
            continue
        slots[i] = sum(1 for s in slots if s is not None)
        body += struct.pack('>h', 0)
        if kind == 'text':
            chars = [ord(c) for c in value] + [0]
            body += struct.pack('>bh', 7, len(chars)) + struct.pack('>%dH' % len(chars), *chars)
        elif kind == 'int':
            body += struct.pack('>bi', 15, value)
        elif kind == 'short':
            body += struct.pack('>bh', -4, value)
        elif kind == 'byte':
            body += struct.pack('>bb', -3, value)
        elif kind == 'bool':
            body += struct.pack('>bb', -2, value)
        elif kind == 'custom':
            body += struct.pack('>bb', 23, value[0]) + struct.pack('>%dh' % (len(value) - 1), *value[1:])
        elif kind == 'deck':
            texts = bytearray()
            for question, right, wrong1, wrong2 in value:
                for text in (right, wrong1, wrong2, question):
                    texts += text.encode('utf-16-le') + b'\0\0'
            data = struct.pack('>i', len(texts)) + bytes(texts)
            count = (len(data) - 4 + 2) // 3  # readValue type 3 reads count * 3 + 4 bytes
            data += bytes(count * 3 + 4 - len(data))
            body += struct.pack('>bh', 3, count) + data
        else:
            body += struct.pack('>bh', 6 if kind == 'shorts' else 14, len(value))
            body += struct.pack('>%dh' % len(value), *value)
    out += struct.pack('>ii', len(entries), sum(1 for s in slots if s is not None))
    return bytes(out + body)


def varshort(value):
    # BoardUtil.readVarShort: 7 value bits a byte above a "more follows" bit.
    if -64 <= value < 64:
        return bytes([(value << 1) & 0xff])
    if -8192 <= value < 8192:
        return bytes([((value & 0x7f) << 1 | 1) & 0xff, ((value >> 7) << 1) & 0xff])
    return bytes([((value & 0x7f) << 1 | 1) & 0xff, (((value >> 7) & 0x7f) << 1 | 1) & 0xff, ((value >> 14) << 1) & 0xff])


def main():
    packs = parse(SPEC)
    empty = {'links': [], 'entries': []}
    count = max(packs) + 1
    data = bytearray()
    offsets = []
    for number in range(count):
        offsets.append(len(data))
        data += encode_pack(number, packs.get(number, empty), packs)
    offsets.append(len(data))
    os.makedirs(OUT, exist_ok=True)
    for name in os.listdir(OUT):
        if name.startswith('data'):
            os.remove(os.path.join(OUT, name))
    index = struct.pack('>ii', 0x5041434B, 1) + varshort(len(offsets))
    index += struct.pack('>%di' % len(offsets), *offsets)
    with open(os.path.join(OUT, 'index'), 'wb') as f:
        f.write(index)
    for block in range(0, (len(data) + BLOCK - 1) // BLOCK):
        with open(os.path.join(OUT, 'data%d' % block), 'wb') as f:
            f.write(data[block * BLOCK:(block + 1) * BLOCK])
    print('%d packs, %d bytes of data in %d files' % (len(packs), len(data), (len(data) + BLOCK - 1) // BLOCK))


main()
