#!/bin/bash
# 从给定的 R.java 及其分片 R.2.java … R.10.java 写出 aapt 的 public.xml：
# res/ 定义了的每个名字保持给定的编号。用法：public-xml.sh R所在目录 res目录 输出文件
set -e
rdir=$1; res=$2; out=$3
mkdir -p "$(dirname "$out")"
# 给定的名字与编号：类型 名字 编号
given=$(awk '
	/static final class/ { t = $5; next }
	/static final int [A-Za-z_0-9]+ *=/ && t != "styleable" {
		s = $0; sub(/.*static final int /, "", s); n = s; sub(/ *=.*/, "", n)
		v = s; sub(/.*= */, "", v); sub(/ *;.*/, "", v)
		if (v ~ /^0x/) v = tolower(v); else v = sprintf("0x%08x", v)
		print t, n, v
	}' "$rdir"/R.java "$rdir"/R.[0-9]*.java)
# res/ 定义的名字：类型 名字
defined=$( {
	for d in "$res"/*/; do
		t=$(basename "$d"); t=${t%%-*}
		[ "$t" = values ] && continue
		for f in "$d"*; do [ -f "$f" ] && n=$(basename "$f") && echo "$t ${n%%.*}"; done
	done
	cat "$res"/values*/*.xml 2>/dev/null | tr '\n' ' ' | sed 's/<!--[^>]*-->//g' | grep -oE '<(string|color|dimen|bool|integer|style|attr|array|string-array|integer-array|plurals|item)( [^>]*)? name="[A-Za-z_0-9.]+"[^>]*>' |
	awk '{ t = $1; sub(/</, "", t); n = $0; sub(/.* name="/, "", n); sub(/".*/, "", n)
		if (t == "item") { if ($0 !~ / type="/) next; t = $0; sub(/.* type="/, "", t); sub(/".*/, "", t) }
		if (t ~ /-array$/) t = "array"
		print t, n }'
	grep -rhoE '@\+id/[A-Za-z_0-9]+' "$res" | sed 's|@+id/|id |'
} | sort -u)
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	join -j1 <(echo "$given" | awk '{print $1"/"$2, $3}' | sort -k1,1) <(echo "$defined" | awk '{print $1"/"$2}' | sort -k1,1) |
		awk '{ split($1, a, "/"); printf "\t<public type=\"%s\" name=\"%s\" id=\"%s\" />\n", a[1], a[2], $2
			# 布局里的 @+id 在 aapt 检查 public 之后才登记，故在此先声明
			if (a[1] == "id") printf "\t<item type=\"id\" name=\"%s\" />\n", a[2] }'
	echo '</resources>'
} > "$out"
