package com.weldemex.itemcard.bean;

import java.io.Serializable;

/**
 * 大题的计分规则（score_rule）。客户端不读取其内容。
 */
public class ScoreRule implements Serializable {
}
