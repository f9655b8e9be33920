/*
 * Describes one route rule and tests a request against it. The tests are a suffix check, a path
 * check by literal and ${name} segments or by prefix, and required or forbidden query text. The
 * setters fill the rule, then parsePathPatches must run once to split the path, set the valid and
 * wildcard flags and lower the score, and matches and extractParams rely on that split. In suffix
 * mode the rule also reads the global default suffix from the RuleManager singleton.
 */
package cn.melreza.router.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RouteRule {

    /**匹配上的字符串*/
    private String[] matchValues = { };
    /**需要设置的标签数组*/
    private List<String> filterArrays = new ArrayList<>();
    /**关键字*/
    private List<String> keywords=new ArrayList<>();
    /**规则名字*/
    private String name="";
    /**规则路径*/
    private String path= "";
    /**前缀*/
    private String prefix ="";
    /**匹配模式*/
    private int mode;
    /**是否需要检查*/
    private boolean needCheck;
    /**带参数的路由*/
      private boolean wildcard= false;
    /**额外参数*/
    private String extra;
    /**
     * Plain substrings looked for in the query: requiredText must appear and forbiddenText must
     * not, and a null or empty value turns that check off.
     */
    private String requiredText;
    private String forbiddenText;
    /**缺省后缀*/
    private String[] defaultSuffixes = { };

    /**固定占位符:通配符*/
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{\\w+\\}$");


    public void addKeywords(List<String> keywords){
        if(this.keywords!=null)
            this.keywords.addAll(keywords);
    }

    /**
     * One path segment, with its position and whether it is a ${name} placeholder, compared with
     * the same position of a request path.
     */
    class PathPatch {
        int index;
        String segment;
        boolean placeholder;
    }
    /**带参数路由的解包*/
    private List< PathPatch> pathPatches = new ArrayList<>();
    /**
     * Starts at 0, or at what setScore gave, and only parsePathPatches lowers it. RuleManager
     * sorts suffix rules by descending score, so a literal path (0) comes before one with a
     * placeholder (-11), which comes before a prefix-only rule (-22).
     */
    private int score = 0;
    private boolean valid = false;
    private boolean usePrefix = false;
    private String action="";

    public RouteRule() {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMatchValues(String... values) {
        this.matchValues = values;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }


    public String getName() {
        return name;
    }


    public boolean isNeedCheck() {
        return this.needCheck;
    }

    public boolean isWildcard() {
        return wildcard;
    }


    public List<String> getFilterArrays() {
        return filterArrays;
    }

    public boolean hasFilterArrays() {
        return filterArrays!=null&& filterArrays.size()>0;
    }

    public void setFilterArrays(String... values) {
        this.filterArrays = Arrays.asList(values);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRequiredText() {
        return requiredText;
    }

    public void setRequiredText(String requiredText) {
        this.requiredText = requiredText;
    }

    public String[] getDefaultSuffixes() {
        return defaultSuffixes;
    }

    public void setDefaultSuffixes(String... s) {
        this.defaultSuffixes = s;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String p) {
        this.prefix = p;
    }

    public String getForbiddenText() {
        return forbiddenText;
    }

    public void setForbiddenText(String forbiddenText) {
        this.forbiddenText = forbiddenText;
    }

    public boolean isValid() {
        return valid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isUsePrefix() {
        return usePrefix;
    }

    /**
     * Call once, after setPath and setPrefix; a second call appends the segments again and lowers
     * the score twice. An empty path with a non-empty prefix switches to prefix matching and costs
     * 22 points; with neither set, the rule stays invalid.
     */
    public void parsePathPatches() {
        if((this.path==null||this.path.length()==0)&&(this.prefix!=null&&this.prefix.length()>0)){
            this.usePrefix=true;
            this.score -= 11 + 11;
            this.valid= true;
            return;
        }
        if(this.path==null||this.path.length()==0){
            this.valid= false;
            return;
        }
        // The path should start with '/', which substring(1) drops, so "/user/${id}" gives
        // ["user", "${id}"]. split discards trailing empty strings, so "/a/" yields only ["a"] and
        // "//" yields nothing, which leaves the rule invalid.
        String[] segments = this.path.substring(1).split("/");
        for(int i=0;i<segments.length;i++ ){
            PathPatch pathPatch=new PathPatch();
            pathPatch.index=i;
            pathPatch.segment=segments[i];
            // matches() needs the whole segment to be ${word}, so "${id}" is a placeholder but
            // "x${id}" is compared literally.
            pathPatch.placeholder= PLACEHOLDER_PATTERN.matcher(segments[i]).matches();
            if(pathPatch.placeholder) {
                this.wildcard = true;
                this.score -= 11;
            }
            pathPatches.add(pathPatch);
        }
        this.valid= pathPatches.size()>0;
    }

    /**
     * Expects a url that already passed matches, because placeholder indexes are read from its
     * segments without bounds checks. For the pattern "/user/${id}" and the url "/user/42",
     * substring(2, length-1) strips "${" and "}" and yields {id=42}.
     */
    public Map<String, Object> extractParams(String url) {
        Map<String, Object> params = new HashMap<>();
        String[] segments = url.substring(1).split("/");
        for(PathPatch pathPatch:pathPatches){
            if(pathPatch.placeholder) {
                params.put(pathPatch.segment.substring(2,pathPatch.segment.length()-1), segments[pathPatch.index]);
            }
        }
        // extra holds comma-separated key=value pairs added after the placeholders, so a repeated
        // key replaces the path value. The -1 limit keeps empty values: "a=1,b=" gives {a=1,
        // b=""}. An entry without '=' throws ArrayIndexOutOfBoundsException.
        if(this.extra!=null&&this.extra.length()>0){
            String[]  extraArrays= this.extra.split(",");
            for(String entry:extraArrays){
                String[]  keyValue= entry.split("=", -1);
                params.put(keyValue[0], keyValue[1]);
            }
        }
        return params;
    }

    /**
     * The checks stop at the first failure: suffix, forbidden query text, path or prefix, then
     * required query text.
     */
    public boolean matches(boolean checkDefault, String curSuffix, String curPath, String query) {
        if (!this.matchesSuffix(checkDefault,curSuffix)) {
            return false;
        }
        // A null query never triggers the forbidden check but always fails a non-empty required
        // check below.
        if(this.forbiddenText!=null&&this.forbiddenText.length()>0&&query!=null&&query.contains(this.forbiddenText))
            return false;

        // Prefix mode is a plain startsWith on the raw path, so the prefix "/shop" accepts
        // "/shop/1" and also "/shopping".
        if (usePrefix) {
            if(!curPath.startsWith(this.prefix)){
                return false;
            }

        } else {
            String[] segments = curPath.substring(1).split("/");
            // Segment counts must be equal, so "/user/${id}" matches "/user/42" but not
            // "/user/42/edit"; a placeholder accepts any value at its position.
            if (segments.length != pathPatches.size())
                return false;
            for (PathPatch pathPatch : pathPatches) {
                if(!pathPatch.placeholder&&!segments[pathPatch.index].equals(pathPatch.segment))
                    return false;
            }
        }

        if(this.requiredText!=null&&this.requiredText.length()>0&&(query==null||!query.contains(this.requiredText)))
            return false;

        return true;
    }


    /**
     * Exact mode compares curSuffix only with the first match value and fails when there is none.
     * Suffix mode uses endsWith, trying the defaults first when checkDefault is set and then every
     * match value. Any other mode returns false.
     */
    private boolean matchesSuffix(boolean checkDefault, String curSuffix) {
        if (getMode() == RouteMode.MODE_EXACT) {
            if (matchValues.length > 0) {
                if (matchValues[0].equals(curSuffix)) {
                    return true;
                }
            }
        } else if (getMode() == RouteMode.MODE_SUFFIX) {
            if(checkDefault) {
                // The global default is skipped when empty because every string ends with "".
                if (RuleManager.getInstance().getDefaultSuffix() != null && RuleManager.getInstance().getDefaultSuffix().length() > 0 && curSuffix.endsWith(RuleManager.getInstance().getDefaultSuffix())) {
                    return true;
                }
                if (defaultSuffixes != null && defaultSuffixes.length > 0) {
                    for (String ds : defaultSuffixes) {
                        if (curSuffix.endsWith(ds))
                            return true;
                    }
                }
            }
            for (String ms : matchValues) {
                if (curSuffix.endsWith(ms))
                    return true;
            }
        }
        return false;
    }

}
