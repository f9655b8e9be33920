/*
 * Builds suffix-mode route rules from an XML document, with external entity loading turned off
 * where the parser allows it. The suffixes come from the comma-split name attribute of the first
 * url element. Each direct item child becomes one rule, read from its pattern, action, extra,
 * needCheck and filterArrays attributes. parsePathPatches runs on each rule before it is returned,
 * so its valid flag and score are ready for RuleManager.addRules.
 */
package cn.melreza.router.filter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取规则
 */
public class RulesReader {


    /**
     * getElementsByTagName searches at any depth, and only the first url element is used. A
     * document without one, or a url without a name attribute, throws NullPointerException.
     */
    public List<RouteRule> parseRules(InputStream inputStream) throws Exception {
        List<RouteRule> rules = new ArrayList<RouteRule>();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(inputStream);
        Element documentElement = doc.getDocumentElement();
        NodeList urlNodes = documentElement.getElementsByTagName("url");
        Node urlNode = urlNodes.item(0);
        String matchval = urlNode.getAttributes().getNamedItem("name").getNodeValue();
        System.out.println("url->:" + matchval);
        if (matchval != null && matchval.length() > 0) {
            // For example, name "html,htm" gives ["html", "htm"], and the same array is handed to
            // every rule.
            String[] suffixes = matchval.split(",");
            // Only direct children are read; text and whitespace nodes fail the name check and are
            // skipped.
            NodeList itemNodes = urlNode.getChildNodes();
            for (int i = 0; i < itemNodes.getLength(); i++) {
                Node itemNode = itemNodes.item(i);
                if (itemNode.getNodeName().equals("item")) {
                    RouteRule rule = new RouteRule();
                    rule.setExtra(readExtra(itemNode));
                    rule.setNeedCheck(readNeedCheck(itemNode));
                    List<String> filterArrays = readFilterArrays(itemNode);
                    if (filterArrays != null) {
                        rule.setFilterArrays(filterArrays.toArray(new String[0]));
                    }
                    // The action attribute becomes the rule's name; setAction is never called, so
                    // getAction stays empty.
                    rule.setName(readAction(itemNode));
                    rule.setPath(readPattern(itemNode));
                    rule.setMode(RouteMode.MODE_SUFFIX);
                    rule.setMatchValues(suffixes);
                    // Must follow setPath, because it splits that path.
                    rule.parsePathPatches();
                    rules.add(rule);
                }
            }
        }
        return rules;
    }

    /**
     * 关闭外部实体的加载，解析器不支持该特性时忽略
     */
    private void disableFeature(DocumentBuilderFactory dbFactory, String feature) {
        // Each feature is tried on its own, so one the parser rejects does not stop the others.
        try {
            dbFactory.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            // 不支持该特性
        }
    }

    private String readPattern(Node itemNode) {
        Node n = itemNode.getAttributes().getNamedItem("pattern");
        if (n != null) {
            System.out.println("pattern->:" + n.getNodeValue());
            return n.getNodeValue();
        }
        return "";
    }

    private String readAction(Node itemNode) {
        Node n = itemNode.getAttributes().getNamedItem("action");
        if (n != null) {
            System.out.println("action->:" + n.getNodeValue());
            return n.getNodeValue();
        }
        return "";
    }

    private String readExtra(Node itemNode) {
        Node n = itemNode.getAttributes().getNamedItem("extra");
        if (n != null) {
            System.out.println("extra->:" + n.getNodeValue());
            return n.getNodeValue();
        }
        return "";
    }

    private boolean readNeedCheck(Node itemNode) {
        Node n = itemNode.getAttributes().getNamedItem("needCheck");
        // Only presence counts: needCheck="false" still yields true.
        return (n != null);
    }

    private List<String> readFilterArrays(Node itemNode) {
        Node n = itemNode.getAttributes().getNamedItem("filterArrays");
        if (n != null) {
            // Values are not trimmed, so "a, b" yields "a" and " b". A null return leaves the
            // rule's empty default list in place.
            return Arrays.asList(n.getNodeValue().split(","));
        }
        return null;
    }

    /**
     * 读取最小的版本号
     */
    private int readMinVersionCode(Node itemNode) {
        Node n = itemNode.getAttributes().getNamedItem("minVersionCode");
        if (n != null) {
            // Integer.valueOf throws NumberFormatException on a non-numeric value; -1 means the
            // attribute is absent.
            return Integer.valueOf(n.getNodeValue());
        }
        return -1;
    }

    /**
     * 读取无效的版本号，无法解析的记为-1
     */
    private int[] readInvalidVersionCodes(Node itemNode) {
        Node n = itemNode.getAttributes().getNamedItem("invalidVesionCode");
        if (n != null) {
            // Values are trimmed, so "3, x,5" gives [3, -1, 5]. An empty attribute splits to one
            // empty string and gives [-1]. Only a value such as ",," splits to nothing and reaches
            // the empty array.
            String[] vs = n.getNodeValue().split(",");
            if (vs.length > 0) {
                int i = 0;
                int[] codes = new int[vs.length];
                for (String vsc : vs) {
                    try {
                        codes[i++] = Integer.valueOf(vsc.trim());
                    } catch (NumberFormatException e) {
                        codes[i++] = -1;
                    }
                }
                return codes;
            }
        }
        return new int[0];
    }
}
