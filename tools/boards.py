#!/usr/bin/env python3
# Writes the boards of pack 16 as "shorts" lines for packs.txt: python3 tools/boards.py
# A board (BoardData.load): 16 header bytes (number of squares, target square, home square), a short
# offset for each square, then each square's record: x, y (shorts, pixels from the centre), type
# (0 category, 1 start, 2 roll again, 3 moves the token on, 6 more time for the questions, 8 target),
# category (0..5, 6 none, 7 and 8 the level game's two chosen ones), the number of neighbours and the
# neighbours (bytes); a square that moves the token on then keeps the square it moves it to (a short,
# Machine.frameBase).
import math
import struct


def encode(squares, target, home):
    head = struct.pack('>hhh', len(squares), target, home) + bytes(10)
    records = []
    for x, y, kind, category, neighbours, *destination in squares:
        record = struct.pack('>hhbbb', x, y, kind, category, len(neighbours)) + bytes(neighbours)
        records.append(record + b''.join(struct.pack('>h', d) for d in destination))
    offset = len(head) + 2 * len(squares)
    table = b''
    body = b''
    for record in records:
        table += struct.pack('>h', offset + len(body))
        body += record
    data = head + table + body
    if len(data) % 2:
        data += b'\0'
    return struct.unpack('>%dh' % (len(data) // 2), data)


def point(radius, degrees):
    a = math.radians(degrees - 90)
    return int(round(radius * math.cos(a))), int(round(radius * math.sin(a)))


def classic():
    # Square 0 the hub; 1 + 5k .. 5 + 5k spoke k from the hub out; 31 + j the ring, whose square
    # 7k is the headquarters (target) of category k at the end of spoke k.
    squares = [None] * 73
    squares[0] = (0, 0, 1, 6, [1 + 5 * k for k in range(6)])
    for k in range(6):
        for r in range(1, 6):
            i = 5 * k + r
            x, y = point(16 * r, 60 * k)
            inner = 0 if r == 1 else i - 1
            outer = 31 + 7 * k if r == 5 else i + 1
            squares[i] = (x, y, 0, (k + r) % 6, [inner, outer])
    for j in range(42):
        x, y = point(96, j * 360.0 / 42)
        k, offset = divmod(j, 7)
        neighbours = [31 + (j - 1) % 42, 31 + (j + 1) % 42]
        if offset == 0:
            kind, category = 8, k
            neighbours.append(5 * k + 5)
        elif offset in (2, 5):
            kind, category = 2, 6
        else:
            kind, category = 0, (k + offset) % 6
        squares[31 + j] = (x, y, kind, category, neighbours)
    return encode(squares, 0, 0)


def level():
    # A ring of 24 squares from the start (0) round to the target (12); every fourth square takes
    # one of the two categories chosen for the level, squares 6 and 18 move the token on three
    # squares toward the target (9 and 15), squares 3 and 21 give more time for the questions.
    squares = []
    for j in range(24):
        x, y = point(96, j * 15)
        if j == 0:
            kind, category = 1, 6
        elif j == 12:
            kind, category = 8, 6
        elif j in (6, 18):
            kind, category = 3, 6
        elif j % 4 == 2:
            kind, category = 0, 7 if j % 8 == 2 else 8
        elif j in (3, 21):
            kind, category = 6, j % 6
        else:
            kind, category = 0, j % 6
        square = (x, y, kind, category, [(j - 1) % 24, (j + 1) % 24])
        if kind == 3:
            square += (j + 3 if j < 12 else j - 3,)
        squares.append(square)
    return encode(squares, 12, 0)


print('# 0: the classic board, 1: the level game\'s board (written by tools/boards.py)')
print('shorts ' + ' '.join(str(v) for v in classic()))
print('shorts ' + ' '.join(str(v) for v in level()))
