package com.belsavio.android.shoupin;

/**
 * The pinyin side of the dictionaries: the two-letter syllable keys of the dict_uftable files with
 * their toneless pinyin, the group starts of each syllable in dict_uftable0/1/2, and the fixed
 * candidate lists. The part between the GENERATED markers is written by tools/gendict.py together
 * with the raw files; do not edit it by hand.
 */
public class PinyinTable
{
	/** Particles and function words, compared with single characters when phrases are split. */
	public static String[] groupA = {"啊", "按", "爱"};
	public static String[] groupC = {"才"};
	public static String[] groupE = {"而", "儿", "二", "尔", "呃"};
	public static String[] groupG = {"个", "给", "跟", "过", "该"};
	public static String[] groupK = {"可", "看", "快"};
	public static String[] groupL = {"了"};
	public static String[] groupN = {"呢"};
	public static String[] groupO = {"哦", "噢"};
	public static String[] groupP = {"怕"};
	public static String[] groupS = {"是", "所", "说", "上"};
	public static String[] groupV = {"使"};
	public static String[] groupW = {"我"};
	public static String[] groupX = {"向", "些", "下", "想", "像"};
	public static String[] groupY = {"一", "也", "有", "又", "要", "与", "以"};
	public static String[] groupZ = {"在"};

	/** Stroke shapes shown for "uh", "us", "up" and "ud" (横, 竖, 撇, 点). */
	public static String[] symbolsUh = {"一", "㇀"};
	public static String[] symbolsUs = {"丨", "亅"};
	public static String[] symbolsUp = {"丿"};
	public static String[] symbolsUd = {"丶", "㇏"};

	/** "uz" plus a letter: that letter full-width and circled, upper and lower case. */
	public static String[] symbolsUzA = letterForms('a');
	public static String[] symbolsUzB = letterForms('b');
	public static String[] symbolsUzC = letterForms('c');
	public static String[] symbolsUzD = letterForms('d');
	public static String[] symbolsUzE = letterForms('e');
	public static String[] symbolsUzF = letterForms('f');
	public static String[] symbolsUzG = letterForms('g');
	public static String[] symbolsUzH = letterForms('h');
	public static String[] symbolsUzJ = letterForms('j');
	public static String[] symbolsUzK = letterForms('k');
	public static String[] symbolsUzL = letterForms('l');
	public static String[] symbolsUzM = letterForms('m');
	public static String[] symbolsUzN = letterForms('n');
	public static String[] symbolsUzP = letterForms('p');
	public static String[] symbolsUzQ = letterForms('q');
	public static String[] symbolsUzR = letterForms('r');
	public static String[] symbolsUzS = letterForms('s');
	public static String[] symbolsUzT = letterForms('t');
	public static String[] symbolsUzW = letterForms('w');
	public static String[] symbolsUzX = letterForms('x');
	public static String[] symbolsUzY = letterForms('y');
	public static String[] symbolsUzZ = letterForms('z');

	/** The Latin page of the candidate grid. */
	public static String[] ladingCandidates = {
		"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
		"t", "u", "v", "w", "x", "y", "z", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
		"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	/** The symbol page of the candidate grid. */
	public static String[] fuhaoCandidates = {
		"，", "。", "、", "；", "：", "？", "！", "“", "”", "‘", "’", "（", "）", "《", "》", "【", "】",
		"…", "—", "～", "·", "@", "#", "%", "&", "*", "+", "-", "=", "/", "\\", "_", "|", "<", ">"};
	/** The list shown when the symbol keyboard opens. */
	public static String[] defaultCandidates = {
		"，", "。", "？", "！", "、", "：", "；", "“", "”", "（", "）", "《", "》", "…", "—", "～"};

	private static String[] letterForms(char c)
	{
		return new String[] {String.valueOf((char) (c - 'a' + 0xFF21)), String.valueOf((char) (c - 'a' + 0xFF41)),
				String.valueOf((char) (c - 'a' + 0x24B6)), String.valueOf((char) (c - 'a' + 0x24D0))};
	}

	// GENERATED BEGIN
	public static String[] keysA = {"a@", "r@", "t@", "v@", "h@"};
	public static String[] spellingsA = {"a", "ai", "an", "ang", "ao"};
	public static String[] keysB = {"ba", "br", "bt", "b{", "bh", "bf", "bg", "bb", "bi", "bx", "bs", "bd", "bz", "bc", "bo", "bu"};
	public static String[] spellingsB = {"ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng", "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu"};
	public static String[] keysC = {"ca", "cr", "ct", "c{", "ch", "ce", "cg", "cb", "ci", "cn", "cj", "cu", "ck", "cq", "cy", "cm"};
	public static String[] spellingsC = {"ca", "cai", "can", "cang", "cao", "ce", "cen", "ceng", "ci", "cong", "cou", "cu", "cuan", "cui", "cun", "cuo"};
	public static String[] keysD = {"da", "dr", "dt", "d{", "dh", "de", "df", "dg", "db", "di", "dp", "dx", "ds", "dd", "dc", "dl", "dn", "dj", "du", "dk", "dq", "dy", "dm"};
	public static String[] spellingsD = {"da", "dai", "dan", "dang", "dao", "de", "dei", "den", "deng", "di", "dia", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui", "dun", "duo"};
	public static String[] keysE = {"e@", "f@", "g@", "b@"};
	public static String[] spellingsE = {"e", "ei", "en", "eng"};
	public static String[] keysF = {"fa", "ft", "f{", "ff", "fg", "fb", "fo", "fj", "fu"};
	public static String[] spellingsF = {"fa", "fan", "fang", "fei", "fen", "feng", "fo", "fou", "fu"};
	public static String[] keysG = {"ga", "gr", "gt", "g{", "gh", "ge", "gf", "gg", "gb", "gn", "gj", "gu", "gp", "gw", "gk", "g|", "gq", "gy", "gm"};
	public static String[] spellingsG = {"ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou", "gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo"};
	public static String[] keysH = {"ha", "hr", "ht", "h{", "hh", "he", "hf", "hg", "hb", "hn", "hj", "hu", "hp", "hw", "hk", "h|", "hq", "hy", "hm"};
	public static String[] spellingsH = {"ha", "hai", "han", "hang", "hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang", "hui", "hun", "huo"};
	public static String[] keysI = {"ia", "ir", "it", "i{", "ih", "ie", "ig", "ib", "ii", "in", "ij", "iu", "ip", "iw", "ik", "i|", "iq", "iy", "im"};
	public static String[] spellingsI = {"cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng", "chi", "chong", "chou", "chu", "chua", "chuai", "chuan", "chuang", "chui", "chun", "chuo"};
	public static String[] keysJ = {"ji", "jp", "jx", "j|", "js", "jd", "jz", "jc", "jn", "jl", "ju", "jk", "jq", "jy"};
	public static String[] spellingsJ = {"ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan", "jue", "jun"};
	public static String[] keysK = {"ka", "kr", "kt", "k{", "kh", "ke", "kf", "kg", "kb", "kn", "kj", "ku", "kp", "kw", "kk", "k|", "kq", "ky", "km"};
	public static String[] spellingsK = {"ka", "kai", "kan", "kang", "kao", "ke", "kei", "ken", "keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo"};
	public static String[] keysL = {"la", "lr", "lt", "l{", "lh", "le", "lf", "lb", "li", "lp", "lx", "l|", "ls", "ld", "lz", "lc", "ll", "lo", "ln", "lj", "lu", "lk", "ly", "lm", "lv", "lq"};
	public static String[] spellingsL = {"la", "lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao", "lie", "lin", "ling", "liu", "lo", "long", "lou", "lu", "luan", "lun", "luo", "lu", "lue"};
	public static String[] keysM = {"ma", "mr", "mt", "m{", "mh", "me", "mf", "mg", "mb", "mi", "mx", "ms", "md", "mz", "mc", "ml", "mo", "mj", "mu"};
	public static String[] spellingsM = {"ma", "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian", "miao", "mie", "min", "ming", "miu", "mo", "mou", "mu"};
	public static String[] keysN = {"na", "nr", "nt", "n{", "nh", "ne", "nf", "ng", "nb", "ni", "nx", "n|", "ns", "nd", "nz", "nc", "nl", "nn", "nj", "nu", "nk", "nm", "nv", "nq"};
	public static String[] spellingsN = {"na", "nai", "nan", "nang", "nao", "ne", "nei", "nen", "neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong", "nou", "nu", "nuan", "nuo", "nu", "nue"};
	public static String[] keysO = {"o@", "j@"};
	public static String[] spellingsO = {"o", "ou"};
	public static String[] keysP = {"pa", "pr", "pt", "p{", "ph", "pf", "pg", "pb", "pi", "px", "ps", "pd", "pz", "pc", "po", "pj", "pu"};
	public static String[] spellingsP = {"pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po", "pou", "pu"};
	public static String[] keysQ = {"qi", "qp", "qx", "q|", "qs", "qd", "qz", "qc", "qn", "ql", "qu", "qk", "qq", "qy"};
	public static String[] spellingsQ = {"qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que", "qun"};
	public static String[] keysR = {"rt", "r{", "rh", "re", "rg", "rb", "ri", "rn", "rj", "ru", "rp", "rk", "rq", "ry", "rm"};
	public static String[] spellingsR = {"ran", "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "rua", "ruan", "rui", "run", "ruo"};
	public static String[] keysS = {"sa", "sr", "st", "s{", "sh", "se", "sg", "sb", "si", "sn", "sj", "su", "sk", "sq", "sy", "sm"};
	public static String[] spellingsS = {"sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "si", "song", "sou", "su", "suan", "sui", "sun", "suo"};
	public static String[] keysT = {"ta", "tr", "tt", "t{", "th", "te", "tb", "ti", "tx", "ts", "td", "tc", "tn", "tj", "tu", "tk", "tq", "ty", "tm"};
	public static String[] spellingsT = {"ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie", "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo"};
	public static String[] keysU = {"ua", "ur", "ut", "u{", "uh", "ue", "uf", "ug", "ub", "ui", "un", "uj", "uu", "up", "uw", "uk", "u|", "uq", "uy", "um"};
	public static String[] spellingsU = {"zha", "zhai", "zhan", "zhang", "zhao", "zhe", "zhei", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai", "zhuan", "zhuang", "zhui", "zhun", "zhuo"};
	public static String[] keysV = {"va", "vr", "vt", "v{", "vh", "ve", "vf", "vg", "vb", "vi", "vj", "vu", "vp", "vw", "vk", "v|", "vq", "vy", "vm"};
	public static String[] spellingsV = {"sha", "shai", "shan", "shang", "shao", "she", "shei", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai", "shuan", "shuang", "shui", "shun", "shuo"};
	public static String[] keysW = {"wa", "wr", "wt", "w{", "wf", "wg", "wb", "wo", "wu"};
	public static String[] spellingsW = {"wa", "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu"};
	public static String[] keysX = {"xi", "xp", "xx", "x|", "xs", "xd", "xz", "xc", "xn", "xl", "xu", "xk", "xq", "xy"};
	public static String[] spellingsX = {"xi", "xia", "xian", "xiang", "xiao", "xie", "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun"};
	public static String[] keysY = {"ya", "yt", "y{", "yh", "ye", "yi", "yz", "yc", "yo", "yn", "yj", "yu", "yk", "yq", "yy"};
	public static String[] spellingsY = {"ya", "yan", "yang", "yao", "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun"};
	public static String[] keysZ = {"za", "zr", "zt", "z{", "zh", "ze", "zf", "zg", "zb", "zi", "zn", "zj", "zu", "zk", "zq", "zy", "zm"};
	public static String[] spellingsZ = {"za", "zai", "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo"};
	public static String[] initialsB = {"不", "吧", "把", "被", "并", "比", "别", "帮", "本", "表", "办", "版", "便", "包", "白", "边", "部", "变", "半", "班"};
	public static String[] initialsC = {"从", "才", "错", "次", "此", "村", "曾", "草", "菜", "操", "层", "词", "存", "猜", "惨", "踩", "测", "寸", "曹", "擦"};
	public static String[] initialsD = {"的", "都", "到", "对", "等", "多", "点", "但", "打", "大", "地", "得", "当", "带", "第", "掉", "道", "低", "定", "倒"};
	public static String[] initialsF = {"发", "分", "放", "法", "非", "副", "方", "风", "飞", "饭", "伐", "费", "房", "反", "烦", "份", "封", "付", "翻", "服"};
	public static String[] initialsG = {"个", "给", "过", "跟", "更", "该", "高", "搞", "刚", "各", "改", "干", "乖", "股", "管", "够", "贵", "怪", "格", "光"};
	public static String[] initialsH = {"和", "好", "还", "会", "很", "后", "或", "号", "话", "哈", "换", "回", "花", "黄", "喝", "黑", "汗", "红", "海", "化"};
	public static String[] initialsJ = {"就", "将", "及", "叫", "家", "加", "见", "进", "讲", "接", "级", "即", "几", "金", "近", "交", "据", "经", "机", "间"};
	public static String[] initialsK = {"看", "可", "开", "快", "卡", "靠", "考", "块", "空", "哭", "口", "课", "克", "款", "科", "库", "苦", "亏", "扣", "狂"};
	public static String[] initialsL = {"了", "来", "啦", "里", "老", "咯", "连", "拉", "路", "类", "两", "聊", "李", "累", "楼", "乱", "林", "刘", "量", "另"};
	public static String[] initialsM = {"没", "吗", "么", "买", "嘛", "们", "卖", "忙", "名", "每", "美", "米", "门", "慢", "面", "某", "马", "满", "毛", "明"};
	public static String[] initialsN = {"你", "那", "呢", "能", "年", "您", "内", "拿", "哪", "弄", "女", "男", "难", "牛", "鸟", "南", "闹", "念", "捏", "宁"};
	public static String[] initialsP = {"怕", "跑", "拍", "盘", "片", "陪", "票", "平", "破", "篇", "配", "派", "排", "牌", "泡", "骗", "皮", "胖", "品", "批"};
	public static String[] initialsQ = {"去", "其", "请", "钱", "前", "却", "起", "全", "区", "强", "取", "群", "且", "期", "切", "气", "球", "清", "抢", "求"};
	public static String[] initialsR = {"人", "让", "日", "如", "热", "若", "入", "仍", "任", "肉", "然", "软", "弱", "荣", "扔", "忍", "认", "仁", "瑞", "容"};
	public static String[] initialsS = {"所", "死", "算", "三", "送", "撒", "四", "岁", "色", "随", "孙", "素", "苏", "思", "赛", "宋", "斯", "虽", "松", "散"};
	public static String[] initialsT = {"他", "她", "太", "它", "天", "听", "同", "挺", "图", "头", "谈", "台", "条", "贴", "特", "提", "通", "套", "退", "跳"};
	public static String[] initialsW = {"我", "为", "玩", "问", "无", "万", "完", "网", "王", "外", "未", "哇", "位", "五", "晚", "文", "往", "唔", "吴", "物"};
	public static String[] initialsX = {"下", "想", "小", "先", "新", "向", "写", "行", "像", "学", "性", "系", "些", "心", "线", "笑", "型", "选", "象", "相"};
	public static String[] initialsY = {"有", "也", "要", "与", "用", "一", "又", "以", "呀", "于", "月", "由", "已", "晕", "元", "页", "应", "因", "样", "越"};
	public static String[] initialsZ = {"在", "做", "再", "最", "走", "总", "则", "早", "组", "子", "作", "字", "自", "咋", "坐", "左", "砸", "咱", "曾", "造"};
	public static String[] initialsCh = {"吃", "出", "成", "车", "差", "传", "穿", "长", "处", "称", "查", "陈", "超", "除", "冲", "城", "唱", "常", "厂", "场"};
	public static String[] initialsSh = {"是", "说", "上", "时", "谁", "啥", "事", "使", "少", "水", "杀", "睡", "生", "书", "市", "收", "手", "受", "刷", "省"};
	public static String[] initialsZh = {"中", "这", "着", "找", "真", "之", "只", "者", "张", "住", "装", "正", "至", "转", "周", "猪", "站", "种", "涨", "主"};
	public static String[] pinyinA = {"a", "ai", "an", "ang", "ao"};
	public static String[] pinyinB = {"ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng", "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu"};
	public static String[] pinyinC = {"ca", "cai", "can", "cang", "cao", "ce", "cen", "ceng", "cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng", "chi", "chong", "chou", "chu", "chua", "chuai", "chuan", "chuang", "chui", "chun", "chuo", "ci", "cong", "cou", "cu", "cuan", "cui", "cun", "cuo"};
	public static String[] pinyinD = {"da", "dai", "dan", "dang", "dao", "de", "dei", "den", "deng", "di", "dia", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui", "dun", "duo"};
	public static String[] pinyinE = {"e", "ei", "en", "eng", "er"};
	public static String[] pinyinF = {"fa", "fan", "fang", "fei", "fen", "feng", "fo", "fou", "fu"};
	public static String[] pinyinG = {"ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou", "gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo"};
	public static String[] pinyinH = {"ha", "hai", "han", "hang", "hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang", "hui", "hun", "huo"};
	public static String[] pinyinI = {"ī", "í", "ǐ", "ì"};
	public static String[] pinyinJ = {"ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan", "jue", "jun"};
	public static String[] pinyinK = {"ka", "kai", "kan", "kang", "kao", "ke", "kei", "ken", "keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo"};
	public static String[] pinyinL = {"la", "lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao", "lie", "lin", "ling", "liu", "lo", "long", "lou", "lu", "luan", "lun", "luo", "lv", "lve"};
	public static String[] pinyinM = {"ma", "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian", "miao", "mie", "min", "ming", "miu", "mo", "mou", "mu"};
	public static String[] pinyinN = {"na", "nai", "nan", "nang", "nao", "ne", "nei", "nen", "neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong", "nou", "nu", "nuan", "nuo", "nv", "nve"};
	public static String[] pinyinO = {"o", "ou"};
	public static String[] pinyinP = {"pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po", "pou", "pu"};
	public static String[] pinyinQ = {"qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que", "qun"};
	public static String[] pinyinR = {"ran", "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "rua", "ruan", "rui", "run", "ruo"};
	public static String[] pinyinS = {"sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "sha", "shai", "shan", "shang", "shao", "she", "shei", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai", "shuan", "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su", "suan", "sui", "sun", "suo"};
	public static String[] pinyinT = {"ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie", "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo"};
	public static String[] pinyinU = {"ū", "ú", "ǔ", "ù"};
	public static String[] pinyinV = {"ǖ", "ǘ", "ǚ", "ǜ", "ü"};
	public static String[] pinyinW = {"wa", "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu"};
	public static String[] pinyinX = {"xi", "xia", "xian", "xiang", "xiao", "xie", "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun"};
	public static String[] pinyinY = {"ya", "yan", "yang", "yao", "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun"};
	public static String[] pinyinZ = {"za", "zai", "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai", "zhan", "zhang", "zhao", "zhe", "zhei", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai", "zhuan", "zhuang", "zhui", "zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo"};
	public static int[] syllableStartsZ = {6535, 6542, 6552, 6563, 6570, 6585, 6599, 6600, 6602, 6611, 6637, 6648, 6668, 6692, 6711, 6731, 6763, 6782, 6861, 6877, 6900, 6948, 6950, 6951, 6962, 6972, 6982, 6986, 7008, 7047, 7058, 7067, 7078, 7083, 7089, 7094};
	public static int[] syllableStartsC = {415, 417, 429, 440, 446, 455, 461, 464, 468, 492, 500, 529, 555, 569, 578, 598, 628, 665, 680, 697, 727, 731, 742, 749, 757, 767, 773, 793, 805, 808, 819, 827, 841, 847};
	public static int[] syllableStartsS = {4514, 4522, 4527, 4534, 4540, 4548, 4555, 4556, 4557, 4576, 4579, 4614, 4627, 4646, 4667, 4668, 4699, 4715, 4784, 4798, 4843, 4846, 4852, 4856, 4861, 4866, 4870, 4880, 4912, 4928, 4942, 4966, 4970, 4989, 4997};
	private static final String[] SYLLABLES = {"a", "ai", "an", "ang", "ao", "ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng", "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu", "ca", "cai", "can", "cang", "cao", "ce", "cen", "ceng", "cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng", "chi", "chong", "chou", "chu", "chua", "chuai", "chuan", "chuang", "chui", "chun", "chuo", "ci", "cong", "cou", "cu", "cuan", "cui", "cun", "cuo", "da", "dai", "dan", "dang", "dao", "de", "dei", "den", "deng", "di", "dia", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui", "dun", "duo", "e", "ei", "en", "eng", "er", "fa", "fan", "fang", "fei", "fen", "feng", "fo", "fou", "fu", "ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou", "gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo", "ha", "hai", "han", "hang", "hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang", "hui", "hun", "huo", "ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan", "jue", "jun", "ka", "kai", "kan", "kang", "kao", "ke", "kei", "ken", "keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo", "la", "lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao", "lie", "lin", "ling", "liu", "lo", "long", "lou", "lu", "luan", "lun", "luo", "lv", "lve", "ma", "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian", "miao", "mie", "min", "ming", "miu", "mo", "mou", "mu", "na", "nai", "nan", "nang", "nao", "ne", "nei", "nen", "neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong", "nou", "nu", "nuan", "nuo", "nv", "nve", "o", "ou", "pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po", "pou", "pu", "qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que", "qun", "ran", "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "rua", "ruan", "rui", "run", "ruo", "sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "sha", "shai", "shan", "shang", "shao", "she", "shei", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai", "shuan", "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su", "suan", "sui", "sun", "suo", "ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie", "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo", "wa", "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu", "xi", "xia", "xian", "xiang", "xiao", "xie", "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun", "ya", "yan", "yang", "yao", "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun", "za", "zai", "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai", "zhan", "zhang", "zhao", "zhe", "zhei", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai", "zhuan", "zhuang", "zhui", "zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo", "lue", "nue"};
	private static final String[] KEYS = {"a@", "r@", "t@", "v@", "h@", "ba", "br", "bt", "b{", "bh", "bf", "bg", "bb", "bi", "bx", "bs", "bd", "bz", "bc", "bo", "bu", "ca", "cr", "ct", "c{", "ch", "ce", "cg", "cb", "ia", "ir", "it", "i{", "ih", "ie", "ig", "ib", "ii", "in", "ij", "iu", "ip", "iw", "ik", "i|", "iq", "iy", "im", "ci", "cn", "cj", "cu", "ck", "cq", "cy", "cm", "da", "dr", "dt", "d{", "dh", "de", "df", "dg", "db", "di", "dp", "dx", "ds", "dd", "dc", "dl", "dn", "dj", "du", "dk", "dq", "dy", "dm", "e@", "f@", "g@", "b@", "E@", "fa", "ft", "f{", "ff", "fg", "fb", "fo", "fj", "fu", "ga", "gr", "gt", "g{", "gh", "ge", "gf", "gg", "gb", "gn", "gj", "gu", "gp", "gw", "gk", "g|", "gq", "gy", "gm", "ha", "hr", "ht", "h{", "hh", "he", "hf", "hg", "hb", "hn", "hj", "hu", "hp", "hw", "hk", "h|", "hq", "hy", "hm", "ji", "jp", "jx", "j|", "js", "jd", "jz", "jc", "jn", "jl", "ju", "jk", "jq", "jy", "ka", "kr", "kt", "k{", "kh", "ke", "kf", "kg", "kb", "kn", "kj", "ku", "kp", "kw", "kk", "k|", "kq", "ky", "km", "la", "lr", "lt", "l{", "lh", "le", "lf", "lb", "li", "lp", "lx", "l|", "ls", "ld", "lz", "lc", "ll", "lo", "ln", "lj", "lu", "lk", "ly", "lm", "lv", "lq", "ma", "mr", "mt", "m{", "mh", "me", "mf", "mg", "mb", "mi", "mx", "ms", "md", "mz", "mc", "ml", "mo", "mj", "mu", "na", "nr", "nt", "n{", "nh", "ne", "nf", "ng", "nb", "ni", "nx", "n|", "ns", "nd", "nz", "nc", "nl", "nn", "nj", "nu", "nk", "nm", "nv", "nq", "o@", "j@", "pa", "pr", "pt", "p{", "ph", "pf", "pg", "pb", "pi", "px", "ps", "pd", "pz", "pc", "po", "pj", "pu", "qi", "qp", "qx", "q|", "qs", "qd", "qz", "qc", "qn", "ql", "qu", "qk", "qq", "qy", "rt", "r{", "rh", "re", "rg", "rb", "ri", "rn", "rj", "ru", "rp", "rk", "rq", "ry", "rm", "sa", "sr", "st", "s{", "sh", "se", "sg", "sb", "va", "vr", "vt", "v{", "vh", "ve", "vf", "vg", "vb", "vi", "vj", "vu", "vp", "vw", "vk", "v|", "vq", "vy", "vm", "si", "sn", "sj", "su", "sk", "sq", "sy", "sm", "ta", "tr", "tt", "t{", "th", "te", "tb", "ti", "tx", "ts", "td", "tc", "tn", "tj", "tu", "tk", "tq", "ty", "tm", "wa", "wr", "wt", "w{", "wf", "wg", "wb", "wo", "wu", "xi", "xp", "xx", "x|", "xs", "xd", "xz", "xc", "xn", "xl", "xu", "xk", "xq", "xy", "ya", "yt", "y{", "yh", "ye", "yi", "yz", "yc", "yo", "yn", "yj", "yu", "yk", "yq", "yy", "za", "zr", "zt", "z{", "zh", "ze", "zf", "zg", "zb", "ua", "ur", "ut", "u{", "uh", "ue", "uf", "ug", "ub", "ui", "un", "uj", "uu", "up", "uw", "uk", "u|", "uq", "uy", "um", "zi", "zn", "zj", "zu", "zk", "zq", "zy", "zm", "lq", "nq"};
	private static final int[] STARTS0 = {16, 21, 42, 60, 63, 86, 111, 122, 142, 156, 184, 210, 219, 228, 284, 308, 322, 327, 343, 358, 395, 415, 417, 429, 440, 446, 455, 461, 464, 468, 492, 500, 529, 555, 569, 578, 598, 628, 665, 680, 697, -1, 727, 731, 742, 749, 757, 767, 773, 793, 805, 808, 819, 827, 841, 847, 861, 878, 899, 928, 940, 958, 964, -1, 966, 979, 1019, 1020, 1045, 1058, 1074, 1092, 1094, 1113, 1127, 1151, 1160, 1166, 1183, 1202, -1, 1234, -1, 1237, 1250, 1260, 1284, 1301, 1330, 1352, 1373, 1374, 1376, 1457, 1468, 1480, 1504, 1517, 1536, 1570, 1571, 1577, 1589, 1608, 1630, 1674, 1686, 1690, 1709, 1717, 1746, 1753, 1772, 1775, 1787, 1817, 1826, 1846, 1877, 1879, 1883, 1893, 1912, 1927, 1974, 1987, 1993, 2023, 2047, 2087, 2098, 2120, 2224, 2260, 2327, 2351, 2400, 2445, 2481, 2522, 2527, 2553, 2607, 2623, 2651, 2668, 2674, 2688, 2702, 2712, 2720, -1, 2752, 2757, 2760, 2767, 2776, 2787, 2793, 2803, 2806, 2822, 2849, 2862, 2867, 2880, 2892, 2914, 2931, 2950, 2959, 2980, 2985, 3062, 3063, 3088, 3106, 3128, 3141, 3167, 3196, 3219, 3220, 3237, 3253, 3298, 3309, 3317, 3345, 3366, 3369, 3383, 3393, 3412, 3422, 3448, 3449, 3475, 3482, 3502, 3530, 3544, 3560, 3565, 3581, 3594, 3596, 3631, 3640, 3662, 3674, 3684, 3693, 3699, 3712, 3715, 3717, 3719, 3720, 3741, 3754, 3756, 3761, 3775, 3776, 3786, 3794, 3800, 3801, 3808, 3809, 3818, 3822, 3824, 3826, 3838, 3849, 3859, 3876, 3887, 3899, 3914, 3917, 3937, 3978, 3990, 4003, 4007, 4016, 4029, 4047, 4050, 4076, 4150, 4157, 4201, 4221, 4251, 4265, 4286, 4310, 4318, 4344, 4378, 4400, 4411, 4415, 4422, 4429, 4435, 4437, 4454, 4456, 4457, 4472, 4478, -1, 4498, 4500, 4508, 4510, 4514, 4522, 4527, 4534, 4540, 4548, 4555, 4556, 4557, 4576, 4579, 4614, 4627, 4646, 4667, 4668, 4699, 4715, 4784, 4798, 4843, 4846, 4852, 4856, 4861, 4866, 4870, 4880, 4912, 4928, 4942, 4966, 4970, 4989, 4997, 5014, 5032, 5049, 5077, 5102, 5121, 5125, 5130, 5154, 5168, 5183, 5188, 5206, 5231, 5236, 5252, 5257, 5265, 5273, 5297, 5307, 5310, 5338, 5353, 5411, 5428, 5433, 5450, 5505, 5580, 5601, 5649, 5678, 5709, 5750, 5767, 5790, 5798, 5819, 5854, 5884, 5895, 5927, 5955, 6020, 6048, 6083, 6106, 6214, 6247, 6286, 6288, 6314, 6357, 6454, 6489, 6508, 6535, 6542, 6552, 6563, 6570, 6585, 6599, 6600, 6602, 6611, 6637, 6648, 6668, 6692, 6711, -1, 6731, 6763, 6782, 6861, 6877, 6900, 6948, 6950, 6951, 6962, 6972, 6982, 6986, 7008, 7047, 7058, 7067, 7078, 7083, 7089, 7094, 3366, 3822};
	private static final int[] STARTS1 = {-1, 0, 3, 5, 6, 11, -1, 17, 22, 25, 26, 31, 33, 36, 49, 52, 61, 62, 63, 64, 74, -1, -1, 75, 76, -1, -1, -1, 77, 78, 82, 83, 93, 94, 95, 96, 101, 109, 115, 119, 123, -1, -1, -1, 129, 130, 132, 135, 137, 142, -1, -1, -1, 144, -1, 146, 149, 154, 157, 159, 162, -1, -1, 164, 165, 166, -1, 177, 179, 181, 183, -1, -1, -1, 184, 186, 189, 190, 191, 196, -1, -1, -1, 201, -1, 204, 206, 208, 211, 214, -1, -1, 218, -1, 231, 233, 237, 242, 243, -1, -1, 244, 247, 249, 252, 257, 258, 259, 267, 269, -1, 273, -1, 274, 276, -1, 286, 289, -1, -1, 298, 300, 305, 308, 314, -1, 316, 322, 329, 335, 337, 341, 357, 360, 364, 367, 375, 384, 390, 398, 403, 405, 417, 418, 423, -1, 430, 431, -1, 435, 437, 440, -1, 441, 442, -1, 444, 446, 447, -1, 449, 450, 454, -1, 458, 461, 463, 464, 470, -1, 472, 475, 477, -1, 484, 487, 490, 497, 500, 503, 510, -1, 517, 521, 524, -1, -1, 530, 531, 534, 536, 537, 538, 539, 544, -1, 548, 552, 553, 556, 560, -1, -1, 564, -1, -1, 566, -1, -1, 568, 569, 571, -1, 573, -1, -1, -1, -1, 575, -1, -1, -1, 577, -1, 580, 581, 582, -1, 583, -1, -1, -1, -1, -1, -1, 586, 588, 589, 590, -1, 592, -1, 593, 596, 603, 605, -1, 607, 608, 615, 618, 619, 624, 636, 637, 646, -1, -1, 648, 652, 655, 656, 660, 671, 675, 677, 678, 679, -1, -1, 682, -1, 684, 685, -1, 686, -1, 687, 690, -1, 691, 695, -1, -1, -1, 697, 698, -1, -1, -1, -1, 699, -1, 703, 706, -1, 707, -1, 713, -1, 724, -1, -1, 728, 729, 733, 734, -1, 735, 741, 743, 745, -1, 749, -1, 753, 755, -1, 759, 764, 769, -1, 772, 776, 783, 789, -1, 791, 798, -1, 805, 810, 812, 813, 817, 820, -1, 823, 826, 827, 841, 846, 848, 850, 859, 883, 885, 894, 896, 905, 911, 913, 919, 922, 925, 935, 943, 945, 947, 950, 965, 969, 975, 977, 999, 1013, -1, 1017, 1023, 1029, 1045, 1051, 1054, 1061, -1, 1062, 1064, 1065, -1, 1068, -1, 1069, 1072, -1, 1082, 1087, 1088, 1089, -1, 1093, 1101, 1102, 1117, 1119, 1125, 1129, -1, 1130, -1, -1, 1133, 1134, 1140, 1144, -1, 1147, -1, 1149, 1150, 1153, 534, -1};
	private static final int[] STARTS2 = {-1, 0, 23, 39, 41, 53, 64, 71, 82, 90, 106, 123, 126, 130, 178, 196, 213, 221, 233, 256, 286, 301, 303, 311, 322, 329, 335, -1, 342, 344, 351, 357, 393, 415, 421, 426, 441, 461, 489, 496, 513, -1, 543, 544, 555, 565, 567, 580, 587, 601, 624, 626, 633, 635, 643, 645, 654, 666, 676, 712, 731, 752, -1, 755, 756, 763, -1, 794, 812, 826, 837, 848, 850, 870, 883, 907, 915, 927, 936, 952, 989, 990, 992, 993, 1017, 1026, 1053, 1060, 1083, 1108, 1129, 1131, 1132, -1, 1199, 1210, 1224, 1234, 1245, 1261, -1, 1262, 1270, 1281, 1295, 1321, 1329, 1332, 1348, 1355, 1386, 1392, -1, 1411, 1416, 1437, 1445, 1456, 1480, 1482, 1484, 1490, 1521, 1527, 1561, 1587, 1595, 1621, 1644, 1695, 1707, 1723, 1826, 1852, 1931, 1953, 1996, 2030, 2062, 2094, 2104, 2117, 2165, 2182, 2210, 2223, 2228, 2239, 2245, 2252, 2254, -1, 2273, 2276, 2282, 2284, 2290, 2297, 2301, 2306, 2309, 2332, 2355, 2371, 2379, 2389, 2409, 2447, 2454, 2470, 2476, 2503, 2506, 2587, 2588, 2624, 2641, 2659, 2671, 2694, 2725, -1, 2750, 2780, 2796, 2851, 2864, 2881, 2901, 2922, 2923, 2938, 2947, 2964, 2973, 2987, 2989, 3008, 3020, 3033, 3055, 3068, 3072, 3076, 3093, 3102, 3103, 3123, 3127, 3141, 3150, 3157, 3167, 3170, 3183, 3185, -1, -1, 3188, 3214, 3225, 3229, 3235, 3251, 3252, 3266, 3268, 3277, 3278, 3279, 3280, 3286, 3290, -1, 3291, 3305, 3308, 3310, 3325, 3328, 3338, 3348, 3351, 3363, 3383, 3389, 3400, 3403, 3410, 3424, 3432, 3434, 3444, 3505, 3512, 3557, 3583, 3608, 3617, 3644, 3661, 3670, 3691, 3724, 3748, 3762, 3766, 3769, 3776, 3783, 3784, 3806, 3809, 3811, 3824, 3837, -1, 3850, 3855, 3860, 3862, 3867, 3873, 3876, 3881, 3884, 3892, -1, -1, 3902, 3913, 3917, 3947, 3954, 3962, -1, 3977, 4008, 4024, 4075, 4082, -1, 4111, -1, 4112, 4122, 4129, 4133, 4137, 4160, 4175, 4183, 4204, 4207, 4230, 4235, 4248, 4265, 4274, 4305, 4324, 4344, 4345, 4351, 4381, 4401, 4416, 4425, 4443, 4460, 4466, 4486, 4494, 4504, 4509, 4529, 4537, 4538, 4565, 4574, 4652, 4673, 4681, 4697, 4740, 4811, 4836, 4910, 4941, 4983, 5023, 5038, 5054, 5061, 5071, 5111, 5138, 5152, 5181, 5210, 5297, 5325, 5370, 5389, 5518, 5565, 5624, 5625, 5645, 5678, 5774, 5816, 5833, 5871, 5876, 5880, 5893, 5900, 5910, 5924, 5927, 5930, 5935, 5949, 5955, 5983, 5993, 6006, -1, 6023, 6058, 6083, 6161, 6179, 6204, 6251, 6253, 6254, 6271, 6282, 6296, 6304, 6325, 6357, 6376, 6387, 6400, 6404, 6419, 6424, 2922, 3290};
	// GENERATED END

	/** The position of a typed syllable in SYLLABLES, or -1; a leading ' is skipped. */
	private static int syllable(String typed)
	{
		if (typed.startsWith("'"))
			typed = typed.substring(1);
		for (int i = 0; i < SYLLABLES.length; i++)
			if (SYLLABLES[i].equals(typed))
				return i;
		return -1;
	}

	/** The dict_uftable0 group start of a key ("ni", "un", "E@"), or -1. */
	public int indexOfSyllable(String key)
	{
		for (int i = 0; i < KEYS.length; i++)
			if (KEYS[i].equals(key))
				return STARTS0[i];
		return -1;
	}

	/** The dict_uftable0 group start when the whole text is one syllable, otherwise -1. */
	public int codeOf(StringBuilder typed)
	{
		int i = typed.indexOf("'") < 0 ? syllable(typed.toString()) : -1;
		return i < 0 ? -1 : STARTS0[i];
	}

	/** As codeOf, in dict_uftable1. */
	public int codeInUfTable1(StringBuilder typed)
	{
		int i = typed.indexOf("'") < 0 ? syllable(typed.toString()) : -1;
		return i < 0 ? -1 : STARTS1[i];
	}

	/** As codeOf, in dict_uftable2. */
	public int codeInUfTable2(StringBuilder typed)
	{
		int i = typed.indexOf("'") < 0 ? syllable(typed.toString()) : -1;
		return i < 0 ? -1 : STARTS2[i];
	}

	/**
	 * The key of the syllable that the text from {@code from} to the end forms ("xi'an" from 2 gives
	 * "t@"), or null when it is not one syllable with characters in dict_uftable0.
	 */
	public String syllableAt(StringBuilder composing, int from)
	{
		int i = syllable(composing.substring(from));
		return i < 0 || STARTS0[i] < 0 ? null : KEYS[i];
	}

	/** The letter at pos as the initial a following syllable must have, or null if it is no initial. */
	public String[] initialAt(StringBuilder composing, int pos)
	{
		char c = composing.charAt(pos);
		return c < 'a' || c > 'z' || "aeiouv".indexOf(c) >= 0 ? null : new String[] {String.valueOf(c)};
	}

	/**
	 * The dict_uftable0 group starts of the syllables that begin with the first typed letter (z, c and
	 * s without zh, ch and sh), or null for none.
	 */
	public int[] lookupIndexes(StringBuilder letters)
	{
		char c = letters.charAt(0);
		int n = 0;
		int[] starts = new int[SYLLABLES.length];
		for (int i = 0; i < SYLLABLES.length; i++)
			if (STARTS0[i] >= 0 && SYLLABLES[i].charAt(0) == c
					&& ("aeo".indexOf(c) >= 0 || KEYS[i].charAt(0) == c))
				starts[n++] = STARTS0[i];
		return n == 0 ? null : java.util.Arrays.copyOf(starts, n);
	}
}
