#!/usr/bin/env python3
"""Rewrites build/out-of-build.txt: the files of src/main/java that do not compile yet.

Starts from every file of src/main/java (less build/kept-out.txt, the files left out for good) and compiles
them as the build does (kotlinc, then javac with kotlinc's classes), dropping each file that gives an error,
until what is left compiles. Needs one `mvn -B compile` (or any build) first, for the AARs and R.java.
Usage: python3 build/out-of-build.py [build-dir]     (build-dir: target, or -Dbuild.dir of that build)
With another build-dir than target, the list is written to <build-dir>/out-of-build.txt instead.
The errors that dropped each file are written to <build-dir>/out-of-build-errors.txt.
"""
import glob, os, re, subprocess, sys, shutil

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
bdir = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, 'target'))
src = os.path.join(root, 'src/main/java')
work = os.path.join(bdir, 'out-of-build')
m2 = os.path.expanduser('~/.m2/repository')


def sh(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, **kw)


def classpath():
    cpfile = os.path.join(bdir, 'cp.txt')
    if not os.path.exists(cpfile):
        r = sh(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                '-Dmdep.outputFile=' + cpfile, '-Dbuild.dir=' + bdir], cwd=root)
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
    jars = open(cpfile).read().strip().split(':')
    jars += glob.glob(os.path.join(bdir, 'aar/main/*/classes.jar')) + glob.glob(os.path.join(bdir, 'aar/main/*/libs/*.jar'))
    return ':'.join(j for j in jars if j.endswith('.jar'))


def kotlinc_cp():
    v = '2.2.21'
    parts = ['org/jetbrains/kotlin/kotlin-compiler-embeddable/%s/kotlin-compiler-embeddable-%s.jar' % (v, v),
             'org/jetbrains/kotlin/kotlin-stdlib/%s/kotlin-stdlib-%s.jar' % (v, v),
             'org/jetbrains/kotlin/kotlin-script-runtime/%s/kotlin-script-runtime-%s.jar' % (v, v),
             'org/jetbrains/kotlin/kotlin-daemon-embeddable/%s/kotlin-daemon-embeddable-%s.jar' % (v, v),
             'org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
             'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar',
             'org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
             'org/jetbrains/annotations/13.0/annotations-13.0.jar']
    return ':'.join(os.path.join(m2, p) for p in parts)


def rel(path):
    path = os.path.abspath(path)
    return os.path.relpath(path, src) if path.startswith(src + os.sep) else None


def main():
    kept = set()
    kf = os.path.join(root, 'build/kept-out.txt')
    if os.path.exists(kf):
        kept = {l.split('#')[0].strip() for l in open(kf)} - {''}
    files = sorted(rel(p) for p in glob.glob(src + '/**/*', recursive=True) if p.endswith(('.java', '.kt')))
    inn = [f for f in files if f not in kept]
    cp = classpath()
    extra = [os.path.join(bdir, 'generated-sources/r'), os.path.join(root, 'stubs')]
    extra_files = [p for d in extra for p in glob.glob(d + '/**/*', recursive=True) if p.endswith(('.java', '.kt'))]
    kout = os.path.join(work, 'kotlin')
    rnd = 0
    errors = {}
    while True:
        rnd += 1
        shutil.rmtree(work, ignore_errors=True)
        os.makedirs(kout)
        srcs = [os.path.join(src, f) for f in inn] + extra_files
        bad = set()
        log = ''
        if any(f.endswith('.kt') for f in inn) or any(p.endswith('.kt') for p in extra_files):
            argf = os.path.join(work, 'kargs')
            open(argf, 'w').write('\n'.join(['-nowarn', '-Xnullability-annotations=@android.annotation:warn', '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-Xjdk-release=17',
                                             '-cp', cp, '-d', kout] + srcs))
            r = sh(['java', '-Xmx6g', '-Xss8m', '-cp', kotlinc_cp(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + argf])
            log = r.stdout + r.stderr
            for m in re.finditer(r'^(?:e: )?(?:file://)?(\S+?\.(?:kt|java)):\d+:\d+:? (?:error: )?', r.stdout + r.stderr, re.M):
                if m.group(0).startswith('e: ') or m.group(0).endswith('error: '):
                    bad.add(os.path.abspath(m.group(1)))
            if r.returncode and not bad:
                sys.exit('kotlinc failed:\n' + (r.stdout + r.stderr)[-4000:])
        if not bad:
            jsrcs = [p for p in srcs if p.endswith('.java')]
            argf = os.path.join(work, 'jargs')
            open(argf, 'w').write('\n'.join(['-nowarn', '-Xlint:none', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                                             '--release', '17', '-proc:none', '-cp', kout + ':' + cp,
                                             '-d', os.path.join(work, 'classes')] + jsrcs))
            r = sh(['javac', '-J-Xmx6g', '@' + argf])
            log = r.stdout + r.stderr
            for m in re.finditer(r'^(\S+?\.java):\d+: error:', r.stdout + r.stderr, re.M):
                bad.add(os.path.abspath(m.group(1)))
            if r.returncode and not bad:
                sys.exit('javac failed:\n' + (r.stdout + r.stderr)[-4000:])
        bad = {rel(b) for b in bad} - {None}
        for chunk in re.split(r'\n(?=\S+\.(?:kt|java):\d+)', log):
            f = rel(chunk.split(':', 1)[0])
            if f in bad:
                errors.setdefault(f, []).append('[round %d] %s' % (rnd, chunk.strip()))
        print('round %d: %d in, %d with errors' % (rnd, len(inn), len(bad)), flush=True)
        if not bad:
            break
        inn = [f for f in inn if f not in bad]
    out = sorted(set(files) - set(inn))
    default = os.path.abspath(os.path.join(root, 'target'))
    with open(os.path.join(bdir, 'out-of-build-errors.txt'), 'w') as fh:
        for f in sorted(errors):
            fh.write('=== %s\n%s\n' % (f, '\n'.join(errors[f])))
    target = os.path.join(root, 'build/out-of-build.txt') if bdir == default else os.path.join(bdir, 'out-of-build.txt')
    with open(target, 'w') as fh:
        fh.write('# Files of src/main/java that do not compile yet (Ant exclude patterns: $ is written $$).\n')
        fh.write('# Made by build/out-of-build.py; the list only shrinks.\n')
        for f in out:
            fh.write(f.replace('$', '$$') + '\n')
    print('%d of %d files in the build' % (len(inn), len(files)))


main()
