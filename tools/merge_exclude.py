#!/usr/bin/env python3
"""git merge driver for tools/exclude.txt: a file stays excluded only while both sides keep it."""
import sys

def lines(p):
    return [l for l in open(p, encoding="utf-8").read().splitlines() if l.strip()]

base, ours, theirs = (lines(p) for p in sys.argv[1:4])
b, o, t = set(base), set(ours), set(theirs)
keep = (b & o & t) | (o - b) | (t - b)
open(sys.argv[2], "w", encoding="utf-8").write("".join(l + "\n" for l in sorted(keep)))
