#!/usr/bin/env python3
"""Maintains build/leave-out.txt. Compile; move files with compile errors into build/leave-out.txt; repeat until the build compiles.
Usage: python3 build/ratchet.py [--once]   (from the checkout root)"""
import re, subprocess, sys, os, time
REASON = '# does not compile yet (new gap classes written for such files wait with them)'
def leave():
    return [l.rstrip('\n') for l in open('build/leave-out.txt')] if os.path.exists('build/leave-out.txt') else []
def write(lines):
    open('build/leave-out.txt','w').write('\n'.join(lines)+'\n')
def run():
    t=time.time()
    if os.path.exists('target/kotlinc.log'): os.remove('target/kotlinc.log')
    p=subprocess.run(['mvn','-B','compile'],capture_output=True,text=True)
    out=p.stdout+p.stderr
    open('target/ratchet.log','w').write(out)
    top=os.getcwd()+'/'
    bad=set()
    klog=open('target/kotlinc.log').read() if os.path.exists('target/kotlinc.log') else ''
    for m in re.finditer(r'^(\S+?\.(?:kt|java)):\d+:\d+: error', klog, re.M):
        bad.add(m.group(1) if m.group(1).startswith('/') else top+m.group(1))
    for m in re.finditer(r'\[javac\] (/\S+?\.java):\d+: error', out, re.M):
        bad.add(m.group(1))
    bad={b[len(top):] for b in bad if b.startswith(top)}
    print(f'rc={p.returncode} bad={len(bad)} {time.time()-t:.0f}s', flush=True)
    return p.returncode, bad, out
while True:
    rc, bad, out = run()
    if rc == 0: print('compiles'); break
    if not bad:
        print(out[-3000:]); sys.exit(1)
    stubs=[b for b in bad if not b.startswith('src/main/java/')]
    if stubs: print('errors outside first-commit files:', stubs[:20]); 
    cur=leave()
    if REASON not in cur: cur.append(REASON)
    have=set(cur)
    new=sorted(b for b in bad if b.startswith('src/main/java/') and b not in have)
    if not new: print(out[-3000:]); sys.exit(1)
    i=cur.index(REASON)+1
    block=sorted(set(cur[i:])|set(new))
    write(cur[:i]+block)
    if '--once' in sys.argv: break
