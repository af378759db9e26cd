// Runs in Maven's initialize phase (gmavenplus). It
//  1. unpacks every AAR the build resolved and points the artifact at its classes.jar, so that
//     kotlinc, javac and Surefire see it on the class path;
//  2. mends the AARs' res/ where Debian's aapt (API 29) cannot read it;
//  3. copies src/main/java into target/src-built, without what README.md leaves out of the build;
//  4. runs aapt to make alook.browser.R, the R of each library package, and the resource table;
//  5. writes the test_config.properties that Robolectric reads the resources through.
import java.nio.file.*
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir.toPath()
def target = Paths.get(project.build.directory)
def aarRoot = target.resolve('aar')
Files.createDirectories(aarRoot)

// 1. AARs
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def libRes = []
def libPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = aarRoot.resolve("${a.groupId}-${a.artifactId}-${a.version}")
    def stamp = dir.resolve('.unpacked')
    if (!Files.exists(stamp)) {
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                def n = e.name
                if (n == 'classes.jar' || n == 'AndroidManifest.xml' || n.startsWith('res/') || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                    def out = dir.resolve(n)
                    Files.createDirectories(out.parent)
                    zip.getInputStream(e).withCloseable { Files.copy(it, out, StandardCopyOption.REPLACE_EXISTING) }
                }
            }
        }
        mendRes(dir.resolve('res'))
        Files.createDirectories(dir)
        Files.write(stamp, new byte[0])
    }
    def classes = dir.resolve('classes.jar')
    if (!Files.exists(classes)) {
        // An AAR with resources only: an empty jar keeps the class path valid.
        new java.util.jar.JarOutputStream(Files.newOutputStream(classes)).close()
    }
    a.file = classes.toFile()
    a.artifactHandler = jarHandler
    def res = dir.resolve('res')
    if (Files.isDirectory(res) && Files.list(res).withCloseable { it.findAny().present }) {
        libRes << res
        def manifest = dir.resolve('AndroidManifest.xml')
        def m = manifest.toFile().text =~ /package\s*=\s*"([^"]+)"/
        if (m.find()) libPackages << m.group(1)
    }
}

// aapt 10 links against API 29: mend what newer AndroidX resources write differently.
def mendRes(Path res) {
    if (!Files.isDirectory(res)) return
    Files.walk(res).withCloseable { s -> s.filter { it.toString().endsWith('.xml') }.toList() }.each { f ->
        def text = f.toFile().getText('UTF-8')
        def orig = text
        if (f.parent.fileName.toString().startsWith('values')) {
            text = text.replaceAll(/<id\s+name=("[^"]+")\s*\/>/, '<item type="id" name=$1/>')
            text = text.replaceAll(/<id\s+name=("[^"]+")\s*>\s*<\/id>/, '<item type="id" name=$1/>')
            // android: attributes named inside a styleable may not carry a format
            text = text.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
            text = text.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
        } else {
            text = text.replaceAll(/"@id\//, '"@+id/')
        }
        text = text.replace('android:lStar', 'android_lStar')
        if (text != orig) f.toFile().write(text, 'UTF-8')
    }
}

// 3. Sources: README.md names what the build leaves out, one "- `pattern` reason" line each,
//    between the left-out markers. A pattern is a path under src/main/java; a folder ends in '/'.
def readme = base.resolve('README.md').toFile().getText('UTF-8')
def section = readme.find(/(?s)<!-- left-out:start -->(.*)<!-- left-out:end -->/) { all, body -> body } ?: ''
def matchers = []
section.eachLine { line ->
    def m = line =~ /^\s*-\s+`([^`]+)`/
    if (m.find()) {
        def p = m.group(1)
        if (p.endsWith('/')) p = p + '**'
        matchers << FileSystems.default.getPathMatcher('glob:' + p)
    }
}
def src = base.resolve('src/main/java')
def built = target.resolve('src-built')
Files.createDirectories(built)
def kept = [] as Set
Files.walk(src).withCloseable { s -> s.filter { Files.isRegularFile(it) }.toList() }.each { f ->
    def rel = src.relativize(f)
    if (matchers.any { it.matches(rel) }) return
    kept << rel.toString()
    def out = built.resolve(rel.toString())
    if (!Files.exists(out) || Files.size(out) != Files.size(f) || Files.getLastModifiedTime(out) != Files.getLastModifiedTime(f)) {
        Files.createDirectories(out.parent)
        Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
Files.walk(built).withCloseable { s -> s.filter { Files.isRegularFile(it) }.toList() }.each { f ->
    if (!kept.contains(built.relativize(f).toString())) Files.delete(f)
}
log.info("prepare: ${kept.size()} source files in the build, ${matchers.size()} left-out patterns")

// 4. aapt
def genR = target.resolve('generated-sources/aapt')
def apk = target.resolve('resources.ap_')
Files.createDirectories(genR)
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', base.resolve('src/main/AndroidManifest.xml').toString(),
           '-S', base.resolve('src/main/res').toString()]
libRes.each { cmd += ['-S', it.toString()] }
if (Files.isDirectory(base.resolve('src/main/assets'))) cmd += ['-A', base.resolve('src/main/assets').toString()]
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk']
def extra = libPackages.unique().findAll { it != 'alook.browser' }
if (extra) cmd += ['--extra-packages', extra.join(':')]
cmd += ['-J', genR.toString(), '-F', apk.toString()]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(new StringBuffer(), err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

project.addCompileSourceRoot(genR.toString())
if (Files.isDirectory(base.resolve('stubs'))) project.addCompileSourceRoot(base.resolve('stubs').toString())

// 5. Robolectric's resources
def cfg = target.resolve('test-classes/com/android/tools/test_config.properties')
Files.createDirectories(cfg.parent)
cfg.toFile().text = """android_merged_manifest=${base.resolve('src/main/AndroidManifest.xml')}
android_resource_apk=${apk}
android_custom_package=alook.browser
"""
