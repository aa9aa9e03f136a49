#!/usr/bin/env python3
# Writes the 11 dictionary files of src/main/res/raw and the GENERATED part of PinyinTable.java
# from served data packages (see README.md, "Dictionary data"). Run by hand from the project root:
#   tools/gendict.py UNIHAN_DIR PINYIN_SIMP_DICT CNCHAR_ORDER_JS
# UNIHAN_DIR holds Unihan_*.txt.bz2 (Debian unicode-data), PINYIN_SIMP_DICT is pinyin_simp.dict.yaml
# (Debian rime-data-pinyin-simp), CNCHAR_ORDER_JS is cnchar.order.min.js (npm cnchar-order).
import bz2, json, os, re, sys, unicodedata
from collections import defaultdict

unihan, rime, cnchar = sys.argv[1:4]
RAW = 'src/main/res/raw/'
JAVA = 'src/main/java/com/belsavio/android/shoupin/PinyinTable.java'

# The key scheme the readers decode (shared/analysis/data.md §2): initial letter (zh=u, ch=i,
# sh=v) + final code; zero-initial syllables are final code + '@'.
INI = {'zh': 'u', 'ch': 'i', 'sh': 'v'}
FIN = {'a': 'a', 'o': 'o', 'e': 'e', 'ai': 'r', 'ei': 'f', 'ao': 'h', 'ou': 'j', 'an': 't', 'en': 'g', 'eng': 'b',
       'i': 'i', 'u': 'u', 'v': 'v', 'ia': 'p', 'ie': 'd', 'iao': 's', 'iu': 'l', 'ian': 'x', 'in': 'z', 'ing': 'c',
       'ong': 'n', 'uo': 'm', 'ui': 'q', 'uai': 'w', 'uan': 'k', 'un': 'y',
       'ang': '{', 'iang': '|', 'uang': '|', 'ua': 'p', 'iong': 'n', 'ue': 'q', 've': 'q'}
ZERO = {'a': 'a@', 'ai': 'r@', 'an': 't@', 'ang': 'v@', 'ao': 'h@', 'e': 'e@', 'ei': 'f@', 'en': 'g@', 'eng': 'b@',
        'er': 'E@', 'o': 'o@', 'ou': 'j@'}
SYL = """a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu ca cai can cang cao ce cen ceng
cha chai chan chang chao che chen cheng chi chong chou chu chua chuai chuan chuang chui chun chuo ci cong cou cu cuan cui cun
cuo da dai dan dang dao de dei den deng di dia dian diao die ding diu dong dou du duan dui dun duo e ei en eng er fa fan fang
fei fen feng fo fou fu ga gai gan gang gao ge gei gen geng gong gou gu gua guai guan guang gui gun guo ha hai han hang hao he
hei hen heng hong hou hu hua huai huan huang hui hun huo ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun ka kai
kan kang kao ke kei ken keng kong kou ku kua kuai kuan kuang kui kun kuo la lai lan lang lao le lei leng li lia lian liang liao
lie lin ling liu lo long lou lu luan lun luo lv lve ma mai man mang mao me mei men meng mi mian miao mie min ming miu mo mou mu
na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nou nu nuan nuo nv nve o ou pa pai pan pang pao pei
pen peng pi pian piao pie pin ping po pou pu qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun ran rang rao re ren
reng ri rong rou ru rua ruan rui run ruo sa sai san sang sao se sen seng sha shai shan shang shao she shei shen sheng shi shou
shu shua shuai shuan shuang shui shun shuo si song sou su suan sui sun suo ta tai tan tang tao te teng ti tian tiao tie ting
tong tou tu tuan tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian xiang xiao xie xin xing xiong xiu xu xuan xue xun
ya yan yang yao ye yi yin ying yo yong you yu yuan yue yun za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe
zhei zhen zheng zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui zun zuo""".split()


def key(s):
	if s in ZERO:
		return ZERO[s]
	ini = s[:2] if s[:2] in INI else s[0]
	return INI.get(ini, ini) + FIN[s[len(ini):]]


def text(s):
	"""The toneless pinyin shown for a syllable: ü as u, as pinyin4j writes it without the colon."""
	return s.replace('v', 'u') if s[0] in 'ln' and 'v' in s else s


def decoded(k):
	"""A key as the readers decode it from the packed bits ('E@' packs like 'e@')."""
	return k.lower() if k[1] == '@' else k


KEY = {s: key(s) for s in SYL}
TYPED = {'lue': 'lve', 'nue': 'nve'}  # other spellings typed for the same syllable
# The table letter lookupPinyin picks for a key (WordDictionary.lookupPinyin)
TABLE = {'r': 'a', 't': 'a', 'v': 'a', 'h': 'a', 'f': 'e', 'g': 'e', 'b': 'e', 'j': 'o'}


def toneless(p):
	p = unicodedata.normalize('NFD', p)
	p = p.replace('u\u0308', 'v').replace('\u00fc', 'v')
	p = ''.join(c for c in p if not unicodedata.combining(c))
	return TYPED.get(p, p)


def unihan_field(fname, field):
	out = {}
	with bz2.open(os.path.join(unihan, fname), 'rt', encoding='utf-8') as f:
		for line in f:
			parts = line.rstrip('\n').split('\t')
			if len(parts) == 3 and parts[1] == field:
				out[chr(int(parts[0][2:], 16))] = parts[2]
	return out


level = {c: int(v.split(':')[1]) for c, v in unihan_field('Unihan_OtherMappings.txt.bz2', 'kTGH').items()}
strokes = {c: int(v.split()[0]) for c, v in unihan_field('Unihan_IRGSources.txt.bz2', 'kTotalStrokes').items()}
readings = {}
for c, v in unihan_field('Unihan_Readings.txt.bz2', 'kTGHZ2013').items():
	readings[c] = [toneless(r.split(':')[1]) for r in v.split()]
for c, v in unihan_field('Unihan_Readings.txt.bz2', 'kMandarin').items():
	readings.setdefault(c, [toneless(v.split()[0])])

weight = defaultdict(int)  # (char, syllable) -> weight
words = []                 # (weight, word, syllables)
with open(rime, encoding='utf-8') as f:
	for line in f:
		parts = line.rstrip('\n').split('\t')
		if len(parts) != 3 or not parts[2].isdigit():
			continue
		w, py, n = parts[0], [TYPED.get(p, p) for p in parts[1].split()], int(parts[2])
		if len(w) == 1 and len(py) == 1:
			weight[(w, py[0])] += n
		elif 2 <= len(w) <= 4 and len(py) == len(w):
			words.append((n, w, py))

# First stroke: cnchar-order letters folded to d/h/s/p; a bending stroke counts as the stroke it
# starts with (横折 as 横, 竖弯钩 as 竖, 撇点 as 撇).
src = open(cnchar, encoding='utf-8').read()
order, names = [json.loads(m) for m in re.findall(r"JSON\.parse\('(\{.*?\})'\)", src)[:2]]
CLASS = {'横': 0x40, '提': 0x40, '竖': 0x00, '弯': 0x00, '撇': 0xC0, '斜': 0xC0, '点': 0x80, '捺': 0x80}
stroke_class = {l: CLASS[v['name'][0]] for l, v in names.items()}
first_stroke = {c: stroke_class[o[0]] for c, o in order.items() if o}

# Records: one per (character, reading); only BMP characters (3 bytes in UTF-8).
def records_of(chars):
	out = []
	for c in chars:
		seen = []
		for r in readings.get(c, []):
			if r in KEY and r not in seen:
				seen.append(r)
				out.append((c, r))
	return out

bmp = lambda c: 0x800 <= ord(c) <= 0xFFFF
standard = sorted((c for c in level if bmp(c) and c in readings), key=lambda c: level[c])
common = sorted(standard, key=lambda c: (level[c] > 3500, -max(weight[(c, r)] for r in readings[c] + ['']), level[c]))
CAP0, CAP1, CAP2 = 7256 - 16, 9784, 7019
table0, table1, full = [], [], False  # uftable0 takes only characters with a known first stroke
for c in common:
	recs = records_of([c])
	full = full or len(table0) + len(recs) > CAP0
	(table0 if c in first_stroke and not full else table1).extend(recs)
rare = sorted((c for c in readings if bmp(c) and c not in level and weight[(c, readings[c][0])] > 0),
			  key=lambda c: -weight[(c, readings[c][0])])
table2 = records_of(rare)[:CAP2]
table1 = table1[:CAP1]


def grouped(recs):
	groups = defaultdict(list)
	for c, r in recs:
		groups[r].append((c, r))
	for r in groups:
		groups[r].sort(key=lambda cr: (-weight[cr], level.get(cr[0], 99999)))
	return groups

g0, g1, g2 = grouped(table0), grouped(table1), grouped(table2)
for r in SYL:  # the group limits of the readers: 250, 349 and 849 (data.md §1.2)
	g2[r] = g2[r][:250]
	g1[r] = g1[r][:349 - len(g2[r])]
	g2[r] = g2[r][:849 - len(g0[r]) - len(g1[r])]

# The stroke finder ("u" + stroke + letter, letter = stroke count a=1..): at most 849 matches per
# (stroke class, count) over the three tables.
bucket = defaultdict(int)


def letter(c):
	n = strokes.get(c, 0)
	if c not in first_stroke or not 0 < n < 27:
		return 0
	b = (first_stroke[c], n)
	bucket[b] += 1
	return n if bucket[b] <= 849 else 0


def write_table(groups, size, name):
	data = bytearray(size)
	starts, index, i = {}, {}, 16 if name == 'dict_uftable0' else 0
	for r in SYL:
		for j, (c, _) in enumerate(groups[r]):
			if j == 0:
				starts[r] = i
			k = KEY[r]
			c1, c2 = ord(k[0]) & 0x1F, ord(k[1]) & 0x1F
			data[i * 6] = (0x20 if j else 0) | letter(c) | ((c2 & 3) << 6)
			data[i * 6 + 1] = (c1 << 3) | (c2 >> 2)
			data[i * 6 + 2] = first_stroke.get(c, 0)
			data[i * 6 + 3:i * 6 + 6] = c.encode('utf-8')
			index[(c, r)] = i
			i += 1
	open(RAW + name, 'wb').write(data)
	return starts, index

starts0, index0 = write_table(g0, 43536, 'dict_uftable0')
starts1, _ = write_table(g1, 58704, 'dict_uftable1')
starts2, _ = write_table(g2, 42114, 'dict_uftable2')

freq = bytearray(29024)
for (c, r), i in index0.items():
	freq[i * 4:i * 4 + 4] = min(weight[(c, r)], (1 << 28) - 1).to_bytes(4, 'big')
open(RAW + 'wdfrequency', 'wb').write(freq)

# Word lists per first record, most frequent first; entries are 13-bit uftable0 indexes.
lists, seen = defaultdict(list), set()
for n, w, py in sorted(words, key=lambda x: -x[0]):
	idx = tuple(index0.get((c, p)) for c, p in zip(w, py))
	if None not in idx and idx not in seen:
		seen.add(idx)
		lists[(idx[0], len(w))].append(idx[1:])

wordtable = bytearray(43536)
LIB = {0x80: 'wordlib_1', 0x40: 'wordlib_2', 0x00: 'wordlib_3', 0xC0: 'wordlib_4'}
files = {name: bytearray(2) for name in LIB.values()}
files['twordlib'], files['fwordlib'] = bytearray(4), bytearray(6)
SIZE = {'wordlib_1': 65535, 'wordlib_2': 65535, 'wordlib_3': 65535, 'wordlib_4': 65535,
		'twordlib': 109792, 'fwordlib': 216792}
for (c, r), i in sorted(index0.items(), key=lambda x: x[1]):
	for n, name, slot in ((2, LIB[first_stroke.get(c, 0)], 0), (3, 'twordlib', 2), (4, 'fwordlib', 4)):
		entries = lists.get((i, n))
		width = (n - 1) * 2
		buf = files[name]
		if not entries or len(buf) + width * (len(entries) + 1) > SIZE[name] or len(buf) // width > 0x7FFF:
			continue
		wordtable[i * 6 + slot:i * 6 + slot + 2] = (len(buf) // width).to_bytes(2, 'little')
		for j, e in enumerate(entries):
			for k, x in enumerate(e):
				buf += bytes([x & 0xFF, (x >> 8) | (0x80 if j and k == 0 else 0)])
for name, buf in files.items():
	open(RAW + name, 'wb').write(bytes(buf) + bytes(SIZE[name] - len(buf)))
open(RAW + 'wordtable', 'wb').write(wordtable)

# The GENERATED part of PinyinTable.java
def arr(items):
	return '{' + ', '.join('"%s"' % s for s in items) + '}'

typed = SYL + list(TYPED)
syl_of = lambda s: TYPED.get(s, s)
out = []
for L in 'ABCDEFGHIJKLMNOPQRSTUVWXYZ':
	ks = [s for s in SYL if (TABLE.get(KEY[s][0], KEY[s][0]) if KEY[s][1] == '@' else KEY[s][0]) == L.lower()
		  and decoded(KEY[s]) not in [decoded(KEY[t]) for t in SYL[:SYL.index(s)]]]
	out.append('\tpublic static String[] keys%s = %s;' % (L, arr(decoded(KEY[s]) for s in ks)))
	out.append('\tpublic static String[] spellings%s = %s;' % (L, arr(text(s) for s in ks)))


def initials(test):
	chars = sorted(((c, r) for r in SYL if test(r) for c, _ in g0[r]), key=lambda cr: -weight[cr])
	seen = []
	for c, _ in chars:
		if c not in seen:
			seen.append(c)
	return seen[:20]

for L in 'BCDFGHJKLMNPQRSTWXYZ':
	out.append('\tpublic static String[] initials%s = %s;' % (L, arr(initials(lambda r: KEY[r][0] == L.lower() and r[0] == L.lower()))))
for I in ('Ch', 'Sh', 'Zh'):
	out.append('\tpublic static String[] initials%s = %s;' % (I, arr(initials(lambda r: r.startswith(I.lower())))))
TONED = {'i': 'īíǐì', 'u': 'ūúǔù', 'v': 'ǖǘǚǜü'}
for L in 'ABCDEFGHIJKLMNOPQRSTUVWXYZ':
	items = TONED[L.lower()] if L.lower() in TONED else [s for s in SYL if s[0] == L.lower()]
	out.append('\tpublic static String[] pinyin%s = %s;' % (L, arr(items)))
for name, letter0 in (('Z', 'z'), ('C', 'c'), ('S', 's')):
	out.append('\tpublic static int[] syllableStarts%s = {%s};' % (name, ', '.join(
		str(starts0[s]) for s in SYL if s[0] == letter0 and s in starts0)))
out.append('\tprivate static final String[] SYLLABLES = %s;' % arr(typed))
out.append('\tprivate static final String[] KEYS = %s;' % arr(KEY[syl_of(s)] for s in typed))
for n, st in (('0', starts0), ('1', starts1), ('2', starts2)):
	out.append('\tprivate static final int[] STARTS%s = {%s};' % (n, ', '.join(str(st.get(syl_of(s), -1)) for s in typed)))
java = open(JAVA, encoding='utf-8').read()
a, b = java.index('\t// GENERATED BEGIN\n'), java.index('\t// GENERATED END\n')
open(JAVA, 'w', encoding='utf-8').write(java[:a] + '\t// GENERATED BEGIN\n' + '\n'.join(out) + '\n' + java[b:])
print('uftable0/1/2 records:', len(index0), sum(map(len, g1.values())), sum(map(len, g2.values())),
	  'lists:', {k: len(v) for k, v in files.items()})
