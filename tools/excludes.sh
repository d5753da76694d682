#!/bin/bash
# 重写 pom.xml 里“尚不能编译的文件”清单：反复编译，去掉出错的文件，直到其余的全部编译通过。
# 先运行过 mvn generate-sources（AAR 与 R 已在 target/classes）。用法：tools/excludes.sh
set -e
cd "$(dirname "$0")/.."
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt > /dev/null
cp="target/classes:$(cat target/cp.txt)"
{ find src/main/java -name '*.java' | grep -vE '/taojinoaSH/R(\.[0-9]+)?\.java$'; find stubs -name '*.java' 2>/dev/null || true; } | sort > target/all-sources.txt
cp target/all-sources.txt target/ok-sources.txt
while :; do
	rm -rf target/excludes-out && mkdir -p target/excludes-out
	javac -J-Xmx3g -encoding UTF-8 -source 1.8 -target 1.8 -nowarn -Xlint:-options -Xmaxerrs 100000 -proc:none -implicit:none \
		-sourcepath '' -d target/excludes-out -cp "$cp" @target/ok-sources.txt > target/excludes.log 2>&1 && break
	grep -oP '^[^:]+\.java(?=:[0-9]+: error)' target/excludes.log | sort -u > target/bad.txt
	[ -s target/bad.txt ] || { cat target/excludes.log; exit 1; }
	grep -vxFf target/bad.txt target/ok-sources.txt > target/ok2.txt; mv target/ok2.txt target/ok-sources.txt
done
grep -vxFf target/ok-sources.txt target/all-sources.txt | sed -E 's#^(src/main/java|stubs)/##; s#.*#            <exclude>&</exclude>#' > target/excl.txt
awk 'FILENAME == ARGV[1] { l[++n] = $0; next } /: begin -->/ { print; for (i = 1; i <= n; i++) print l[i]; skip = 1; next } /<!-- end -->/ { skip = 0 } !skip' target/excl.txt pom.xml > target/pom.new
mv target/pom.new pom.xml
echo "compiled: $(wc -l < target/ok-sources.txt), excluded: $(wc -l < target/excl.txt)"
sed -i -E "s/现在：编译 [^ ]+ 个文件，排除 [^ ]+ 个。/现在：编译 $(wc -l < target/ok-sources.txt) 个文件，排除 $(wc -l < target/excl.txt) 个。/" README.md
