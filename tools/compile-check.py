#!/usr/bin/env python3
"""Finds which files of the first commit compile, and writes the rest into pom.xml's exclude list.

Run after `mvn generate-sources` (R and the AARs' classes in target/). It compiles src/main/java,
stubs/ and aapt's R with javac, leaves out each file of src/main/java that has an error, and
repeats until the rest compiles. Files outside the first commit must compile: their errors are
printed. `--files GLOB...` runs aapt over res/ as it is now, prints only the errors of the files that
match (a path prefix or a glob), and changes nothing.
"""
import fnmatch, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
main = 'src/main/java'
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', subprocess.run(
    ['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1],
    main], capture_output=True, text=True).stdout.split())
cp_file = 'target/cp.txt'
if not os.path.exists(cp_file):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file,
                    '-Dmdep.includeScope=compile'], check=True)
cp = open(cp_file).read().strip() + ':target/classes-aar'

def sources(d):
    out = []
    for dp, _, fs in os.walk(d):
        out += [os.path.join(dp, f) for f in fs if f.endswith('.java')]
    return out

# the AARs' classes only (target/classes also holds what maven compiled before)
if not os.path.isdir('target/classes-aar'):
    os.makedirs('target/classes-aar')
    for jar in subprocess.run(['bash', '-c', 'ls target/aar/unpacked/*/classes.jar target/aar/unpacked/*/libs/*.jar 2>/dev/null'],
                              capture_output=True, text=True).stdout.split():
        subprocess.run(['unzip', '-q', '-o', jar, '-d', 'target/classes-aar'])

r_dir = 'target/generated-sources/aapt'
if len(sys.argv) > 1 and sys.argv[1] == '--files':
    # R from the res/ as it is now, in a folder of this run's own (several may run at once)
    r_dir = tempfile.mkdtemp(prefix='r-')
    env = dict(os.environ, SKIP_UNPACK='1', AAPT='aapt', MANIFEST='src/main/AndroidManifest.xml',
               RES_DIR='src/main/res', ASSETS_DIR='src/main/assets', AAR_MAIN_DIR='target/aar/main',
               AAR_TEST_DIR='target/aar/test', AAR_WORK_DIR='target/aar/unpacked',
               CLASSES_DIR=r_dir + '/c', TEST_CLASSES_DIR=r_dir + '/t', R_DIR=r_dir + '/r',
               RESOURCE_APK=r_dir + '/res.ap_', EXTRA_R_PACKAGES='tv.garvoza.play:tv.garvoza.library')
    a = subprocess.run(['bash', 'tools/android-resources.sh'], env=env, capture_output=True, text=True)
    if a.returncode:
        print('aapt failed:\n' + a.stdout + a.stderr); sys.exit(2)
    r_dir += '/r'
allsrc = sorted(sources(main) + sources('stubs') + sources(r_dir))
err_re = re.compile(r'^(/?[^\s:]+\.java):(\d+): error: (.*)$')

def compile_(files):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt') as lst:
        lst.write('\n'.join(files)); lst.flush()
        r = subprocess.run(['javac', '--release', '8', '-nowarn', '-encoding', 'UTF-8', '-proc:none',
                            '-implicit:none', '-Xmaxerrs', '100000', '-d', out, '-cp', cp,
                            '-sourcepath', '', '@' + lst.name], capture_output=True, text=True)
    errs = {}
    lines = r.stderr.splitlines()
    for i, l in enumerate(lines):
        m = err_re.match(l)
        if m:
            p = os.path.relpath(m.group(1), root)
            errs.setdefault(p, []).append('%s:%s: %s %s' % (p, m.group(2), m.group(3),
                                          lines[i + 1].strip() if i + 1 < len(lines) else ''))
    if r.returncode and not errs:
        print(r.stderr); sys.exit(2)
    return errs

if len(sys.argv) > 2 and sys.argv[1] == '--files':
    errs = compile_(allsrc)
    for p, es in sorted(errs.items()):
        if any(fnmatch.fnmatch(p, g) or p.startswith(g) for g in sys.argv[2:]):
            print('\n'.join(es))
    sys.exit(0)

files, excluded, new_errs = list(allsrc), [], {}
while True:
    errs = compile_(files)
    print('%d files, %d with errors' % (len(files), len(errs)), file=sys.stderr)
    if not errs:
        break
    for p, es in errs.items():
        if p not in first:
            new_errs[p] = es
        if p.startswith(main + '/') and p in first:
            excluded.append(p)
    files = [f for f in files if os.path.relpath(f, root) not in errs]
for p, es in sorted(new_errs.items()):
    print('\n'.join(es[:20]))
excl = sorted(p[len(main) + 1:] for p in excluded)
pom = open('pom.xml').read()
s = pom.index('<!--EXCLUDES-->')
e = pom.index('          </excludes>')
pom = pom[:s] + '<!--EXCLUDES-->\n' + ''.join('            <exclude>%s</exclude>\n' % x for x in excl) + pom[e:]
open('pom.xml', 'w').write(pom)
print('%d of %d first-commit files excluded; %d new files with errors' % (len(excl), len(first), len(new_errs)))
sys.exit(1 if new_errs else 0)
