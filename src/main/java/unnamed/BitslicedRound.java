/*
 * Runs one fixed, straight-line boolean network over the words held in a PermutationState and
 * rewrites them in place each time transform is called. The constructor only stores the state
 * reference. transform then performs a long chain of AND, AND-NOT, OR and XOR steps on the
 * state's fields, so anything to be transformed must already be in those words, and results are
 * read back from them afterwards. Because ~ is applied to every word, the words are integral, and
 * each bit position is computed independently of the others. Many words serve in turn as scratch
 * and as accumulators, so the order of the steps is part of the result.
 */
package unnamed;

/**
 * Holds nothing but the state reference, so two instances built on the same PermutationState
 * object change the words each other reads.
 */
final class BitslicedRound implements BlockTransform {
    /**
     * Set once in the constructor. A null passed there is not rejected, and transform then
     * throws NullPointerException at its very first step.
     */
    private PermutationState state;

    BitslicedRound(PermutationState state) {
        // Stores the reference itself, so changes made through it are visible to every other
        // holder of the same object.
        this.state = state;
    }

    // Fixed boolean network over the shared state words; the byte arrays are not read or written.
    @Override
    public final void transform(byte[] input, byte[] output) {
        // w82 and w49 still hold their entry values here. Clearing the bits of w49 first means
        // that, for w82 = 1100 and w49 = 1010, only 0100 survives before w154, w120 and w84 are
        // folded in.
        state.w82 &= ~state.w49;
        state.w82 ^= state.w154;
        state.w82 |= state.w120;
        state.w82 ^= state.w84;
        // The new w82 goes into w79 first, and only then does w79 go into w60. w60 therefore picks
        // up w82's chain through the updated w79; swapping the two steps would give w60 the old
        // w79.
        state.w79 ^= state.w82;
        state.w60 ^= state.w79;
        state.w129 |= state.w17;
        state.w129 ^= state.w109;
        state.w129 |= state.w49;
        state.w129 ^= state.w167;
        state.w111 ^= state.w129;
        // ANDing with w25 keeps only the bits where w25 is set: w111 = 0110 and w25 = 0011 give
        // 0010. After the XOR, the bits outside w25 therefore equal w156.
        state.w111 &= state.w25;
        state.w111 ^= state.w156;
        state.w58 ^= state.w111;
        state.w93 ^= state.w131;
        // w45 absorbs w131 through w93 and then becomes, with w15, the main input of the long
        // section that follows. It is updated a second time later from w179, and the steps after
        // that see the new value.
        state.w45 ^= state.w93;
        // w93's previous value was consumed on the step above, so w93 can now hold w45 AND w15 as
        // a working term.
        state.w93 = state.w45 & state.w15;
        state.w131 = state.w77 & ~state.w93;
        state.w111 = state.w77 & state.w93;
        state.w156 = state.w77 & state.w93;
        state.w156 = state.w69 & ~state.w156;
        state.w129 = state.w69 & state.w93;
        // With w93 = w45 AND w15, this equals w15 AND NOT w45. For example, w45 = 1100 and w15 =
        // 1010 give w93 = 1000 and w167 = 0010.
        state.w167 = state.w15 & ~state.w93;
        state.w109 = state.w77 & ~state.w167;
        state.w79 = state.w77 & ~state.w167;
        state.w79 ^= state.w45;
        state.w82 = state.w77 & ~state.w167;
        state.w82 ^= state.w93;
        state.w82 |= state.w69;
        state.w167 = state.w77 & ~state.w167;
        // w84 and w154 are built from w45, w175, w178, w123, w53 and w21. w154 must take the w84
        // value made here before w84 is overwritten a few steps below.
        state.w84 = state.w45 | state.w175;
        state.w84 ^= state.w178;
        state.w84 ^= state.w53;
        state.w154 = state.w123 & ~state.w45;
        state.w154 &= state.w53;
        state.w154 ^= state.w178;
        // Bits set in w21 are cleared from w154 before the XOR, so at those positions w154 ends up
        // equal to w84.
        state.w154 &= ~state.w21;
        state.w154 ^= state.w84;
        state.w84 = state.w175 & ~state.w45;
        state.w84 ^= state.w74;
        state.w84 &= state.w53;
        // w112 first holds w45 OR w15. It is reassigned twice more in this section, to w131 XOR
        // w69 and then to w45 XOR w15, and each reader uses whichever value stands at its step.
        state.w112 = state.w45 | state.w15;
        state.w102 = state.w77 & ~state.w112;
        state.w102 ^= state.w112;
        // w77 AND NOT w112 and w112 share no bits, so their XOR is their OR, and w102 becomes w69
        // AND NOT (w77 OR w112). For w69 = 1111, w77 = 0001 and w112 = 1100, that gives 0010.
        state.w102 = state.w69 & ~state.w102;
        state.w126 = state.w77 & state.w112;
        state.w126 ^= state.w45;
        // w129 still holds w69 AND w93 from above. It takes w126 before w126 is itself masked by
        // w69, so it receives the unmasked value.
        state.w129 ^= state.w126;
        state.w129 |= state.w53;
        state.w126 &= state.w69;
        state.w177 = state.w112 | state.w69;
        state.w131 ^= state.w112;
        state.w112 = state.w131 ^ state.w69;
        state.w33 = state.w45 & ~state.w15;
        state.w167 ^= state.w33;
        state.w167 &= ~state.w69;
        state.w167 ^= state.w168;
        state.w145 = state.w33 ^ state.w77;
        state.w126 ^= state.w145;
        state.w145 = state.w33 & ~state.w69;
        state.w145 ^= state.w131;
        state.w145 |= state.w53;
        state.w111 ^= state.w33;
        state.w131 = state.w77 & state.w33;
        state.w131 ^= state.w93;
        state.w131 = state.w69 & ~state.w131;
        state.w131 ^= state.w111;
        state.w131 &= ~state.w53;
        state.w131 ^= state.w112;
        state.w33 = state.w77 & state.w33;
        // w112 switches to w45 XOR w15 only after every read of its earlier value. w33 then
        // becomes that XOR combined with w77 AND w45 AND NOT w15.
        state.w112 = state.w45 ^ state.w15;
        state.w33 = state.w112 ^ state.w33;
        state.w82 ^= state.w33;
        state.w82 &= ~state.w53;
        state.w111 = state.w77 & state.w112;
        state.w111 ^= state.w93;
        state.w114 = state.w77 & ~state.w112;
        state.w114 ^= state.w93;
        state.w93 = state.w75 & ~state.w45;
        // XORing w75 AND NOT w45 with w75 leaves exactly w75 AND w45. For w75 = 1100 and w45 =
        // 1010, the first term is 0100 and the XOR gives 1000.
        state.w93 ^= state.w75;
        state.w93 &= state.w53;
        state.w93 ^= state.w45;
        // Between the two XORs with w45, bits set in w21 are cleared. Where w21 is set, w93
        // therefore ends as w45; elsewhere the two XORs cancel and it keeps the value masked by
        // w53.
        state.w93 &= ~state.w21;
        state.w93 ^= state.w45;
        // The result stays in w93 until it is XORed with w109 and passed into w44, and no step in
        // between writes w93.
        state.w93 = state.w29 & ~state.w93;
        // w162 = w15 AND NOT w45 is reused below as a mask with w77 and w69 and is also folded
        // into w109.
        state.w162 = state.w15 & ~state.w45;
        state.w159 = state.w77 & state.w162;
        state.w81 = state.w69 & ~state.w159;
        state.w81 ^= state.w79;
        state.w81 |= state.w53;
        state.w81 ^= state.w126;
        state.w159 = state.w69 & state.w159;
        state.w159 ^= state.w114;
        state.w114 = state.w77 & state.w162;
        state.w114 ^= state.w112;
        state.w156 ^= state.w114;
        state.w156 |= state.w53;
        state.w114 = state.w77 & state.w162;
        state.w114 ^= state.w162;
        state.w114 = state.w69 & state.w114;
        state.w114 ^= state.w33;
        state.w145 ^= state.w114;
        state.w145 = state.w61 & state.w145;
        state.w145 ^= state.w81;
        // w136 receives the chain built in w145 from w33, w131, w114, w61 and w81. From here on
        // w136 is one of the most widely read words, masking w176, w91, w88, w110, w100 and the
        // w66 group.
        state.w136 ^= state.w145;
        // w176 and w91 are merged with w136 rather than assigned, so their previous bits survive
        // wherever w136 does not force them. Both are adjusted again later in the method.
        state.w176 |= state.w136;
        state.w91 &= ~state.w136;
        // This reads w172 before it is first rewritten in the w66 group, so w145 takes w172's
        // entry value.
        state.w145 = state.w136 | state.w172;
        state.w81 = state.w69 & state.w162;
        state.w81 ^= state.w168;
        state.w81 &= ~state.w53;
        state.w81 ^= state.w159;
        state.w81 = state.w61 & ~state.w81;
        state.w81 ^= state.w131;
        // w24 absorbs w81. The group that follows expands w24, w149, w130 and w104 into many
        // masked combinations that later steps use.
        state.w24 ^= state.w81;
        state.w81 = state.w24 & state.w149;
        state.w131 = state.w81 & ~state.w130;
        state.w159 = state.w81 & ~state.w130;
        state.w152 ^= state.w81;
        state.w81 = state.w24 & ~state.w149;
        state.w168 = state.w81 & ~state.w130;
        state.w168 = state.w81 ^ state.w168;
        // With w81 = w24 AND NOT w149 at this point, w114 marks the bits where exactly one of that
        // term and w130 is set.
        state.w114 = state.w81 ^ state.w130;
        state.w33 = state.w104 & ~state.w114;
        state.w112 = state.w104 & state.w114;
        state.w112 ^= state.w152;
        state.w81 &= state.w104;
        state.w81 ^= state.w168;
        // w168 can be overwritten here because its value from the two steps above has already been
        // consumed by w81.
        state.w168 = state.w149 ^ state.w24;
        state.w152 = state.w168 & ~state.w104;
        state.w166 ^= state.w168;
        state.w126 = state.w104 & state.w166;
        state.w79 = state.w104 & ~state.w166;
        state.w79 ^= state.w24;
        state.w89 = state.w149 | state.w24;
        // w89 = w149 OR w24, so w89 AND NOT w24 equals w149 AND NOT w24. For example, w149 = 1100
        // and w24 = 1010 give w89 = 1110 and w139 = 0100.
        state.w139 = state.w89 & ~state.w24;
        state.w158 = state.w104 | state.w139;
        state.w158 ^= state.w114;
        state.w179 ^= state.w139;
        // w139 is read from w179 right after w179 absorbs it, and w179 is narrowed by w104 only
        // afterwards, so both start from the same updated w179.
        state.w139 = state.w179 & state.w104;
        state.w139 ^= state.w24;
        state.w179 = state.w179 & state.w104;
        state.w131 ^= state.w89;
        state.w179 ^= state.w131;
        state.w101 ^= state.w89;
        state.w101 &= ~state.w104;
        // w131 is reassigned only after its earlier value has been XORed into w179.
        state.w131 = state.w24 & ~state.w130;
        state.w131 ^= state.w149;
        state.w131 &= ~state.w104;
        state.w131 ^= state.w166;
        state.w166 = state.w149 & ~state.w24;
        state.w159 ^= state.w166;
        state.w33 ^= state.w159;
        state.w159 = state.w166 & ~state.w130;
        state.w159 ^= state.w89;
        state.w126 ^= state.w159;
        state.w152 ^= state.w159;
        state.w166 &= ~state.w130;
        state.w166 ^= state.w24;
        // w173 accumulates w166 here. Later it is ORed with w111, ANDed with w78 and XORed into
        // w55.
        state.w173 ^= state.w166;
        state.w166 = state.w24 ^ state.w130;
        state.w166 |= state.w104;
        state.w166 ^= state.w168;
        // w109 still holds the value formed from w77 near the top of the method. This step folds
        // in w162 and w69 before w109 is merged into w82.
        state.w109 ^= state.w162;
        state.w109 &= state.w69;
        state.w109 ^= state.w111;
        state.w82 ^= state.w109;
        // From here w109 and w141 are reused for the w53 and w21 terms. w141's entry value is read
        // twice before it is replaced.
        state.w109 = state.w141 ^ state.w45;
        state.w109 &= ~state.w53;
        state.w109 ^= state.w141;
        state.w109 |= state.w21;
        state.w141 = state.w75 & ~state.w45;
        state.w80 ^= state.w141;
        state.w80 |= state.w21;
        state.w111 = state.w141 & state.w53;
        state.w111 ^= state.w178;
        state.w111 |= state.w21;
        state.w111 ^= state.w141;
        state.w111 = state.w29 & state.w111;
        state.w111 ^= state.w154;
        // w111 now holds a fresh result mixed with w48's entry value. It becomes the pivot of the
        // next group, which combines it with w56, w72 and w18 and masks w179, w33, w79 and w126
        // with it.
        state.w111 ^= state.w48;
        state.w179 = state.w179 & ~state.w111;
        state.w179 ^= state.w152;
        state.w152 = state.w111 & ~state.w56;
        state.w154 = state.w72 & state.w152;
        state.w152 ^= state.w72;
        state.w28 ^= state.w152;
        state.w173 = state.w173 | state.w111;
        // w152 was first w111 AND NOT w56 and here becomes w56 OR w111. Steps up to its next
        // reassignment read this OR.
        state.w152 = state.w56 | state.w111;
        state.w141 = state.w72 & ~state.w152;
        state.w141 ^= state.w111;
        state.w141 = state.w141 & state.w18;
        state.w178 = state.w72 & state.w152;
        state.w162 = state.w72 & ~state.w152;
        state.w168 = state.w18 & ~state.w162;
        state.w168 ^= state.w143;
        // Because w152 = w56 OR w111, this yields w56 AND NOT w111. For example, w56 = 1100 and
        // w111 = 1010 give 1110 and then 0100.
        state.w143 = state.w152 & ~state.w111;
        state.w159 = state.w152 ^ state.w72;
        state.w89 = state.w18 | state.w159;
        state.w146 ^= state.w152;
        state.w141 ^= state.w146;
        state.w146 = state.w111 & state.w56;
        state.w114 = state.w18 | state.w146;
        state.w115 = state.w146 ^ state.w72;
        state.w115 = state.w115 ^ state.w18;
        // With w146 = w111 AND w56, this is w111 AND NOT w56. The result is folded into w154, w87
        // and w165.
        state.w153 = state.w111 & ~state.w146;
        state.w154 ^= state.w153;
        state.w87 ^= state.w153;
        state.w87 = state.w18 | state.w87;
        state.w87 = state.w72 ^ state.w87;
        state.w165 ^= state.w153;
        state.w153 = state.w18 & ~state.w165;
        // w121 starts as the XOR of w56 and w111. It is read and reassigned several times before
        // it ends up as a masked combination with w152 and w162.
        state.w121 = state.w56 ^ state.w111;
        state.w178 ^= state.w121;
        state.w178 = state.w18 | state.w178;
        state.w170 = state.w72 & state.w121;
        state.w170 ^= state.w146;
        state.w170 = state.w170 & ~state.w18;
        state.w170 ^= state.w165;
        state.w165 = state.w72 & state.w121;
        state.w165 ^= state.w143;
        state.w165 = state.w18 & ~state.w165;
        state.w121 = state.w72 & ~state.w121;
        state.w121 ^= state.w152;
        state.w121 = state.w18 | state.w121;
        state.w121 ^= state.w162;
        // w94 absorbs w111 and then passes into both w178 and w142, so both see the same updated
        // w94.
        state.w94 ^= state.w111;
        state.w178 ^= state.w94;
        state.w142 ^= state.w94;
        state.w139 = state.w111 | state.w139;
        state.w139 ^= state.w81;
        state.w81 = state.w18 & ~state.w111;
        state.w81 ^= state.w154;
        state.w33 = state.w33 & ~state.w111;
        state.w33 ^= state.w112;
        state.w79 = state.w79 & ~state.w111;
        state.w79 ^= state.w166;
        state.w166 = state.w72 & ~state.w111;
        state.w166 ^= state.w111;
        state.w165 ^= state.w166;
        state.w166 = state.w18 | state.w166;
        state.w126 = state.w126 & ~state.w111;
        state.w126 ^= state.w131;
        state.w101 = state.w111 | state.w101;
        state.w101 ^= state.w158;
        // w74 is read here with its entry value and overwritten on the next step, so these two
        // lines cannot be swapped.
        state.w158 = state.w90 & ~state.w45;
        state.w158 ^= state.w74;
        state.w74 = state.w158 & state.w53;
        state.w86 ^= state.w158;
        state.w158 = state.w123 & ~state.w45;
        state.w158 ^= state.w175;
        state.w74 ^= state.w158;
        state.w74 |= state.w21;
        // w90 still holds its entry value here. Only after this reassignment does it start
        // carrying the w123 and w53 terms.
        state.w90 = state.w90 & ~state.w45;
        state.w90 ^= state.w123;
        state.w90 = state.w90 & state.w53;
        // w175's last earlier read was just above, so it can now hold w45 XOR w77 for the w177,
        // w102 and w156 updates.
        state.w175 = state.w45 ^ state.w77;
        state.w177 ^= state.w175;
        state.w156 ^= state.w177;
        state.w102 ^= state.w175;
        state.w129 ^= state.w102;
        state.w129 = state.w61 & ~state.w129;
        state.w129 ^= state.w82;
        // w26 absorbs the w129 chain here and is read again only near the end, where it masks
        // w175.
        state.w26 ^= state.w129;
        state.w129 = state.w45 | state.w75;
        state.w129 ^= state.w107;
        state.w84 ^= state.w129;
        state.w90 ^= state.w129;
        state.w74 ^= state.w90;
        // w90 takes the OR of w45 and w75 again, this time with w37. After the w53 and w21 steps
        // it is masked by the complement of w29.
        state.w90 = state.w45 | state.w75;
        state.w90 ^= state.w37;
        state.w90 = state.w90 & ~state.w53;
        state.w90 |= state.w21;
        state.w90 ^= state.w84;
        state.w90 = state.w29 & ~state.w90;
        state.w84 = state.w45 | state.w123;
        state.w84 = state.w53 & state.w84;
        state.w84 ^= state.w158;
        state.w109 ^= state.w84;
        state.w93 ^= state.w109;
        // w44 absorbs w93 and drives the next group together with w60, w136 and w52. w93 is then
        // free and becomes w60 XOR w44.
        state.w44 ^= state.w93;
        state.w93 = state.w60 ^ state.w44;
        state.w110 |= state.w44;
        state.w110 ^= state.w88;
        // Both words are read from w110 before it is overwritten, which gives two disjoint parts
        // whose OR is the old w110 XOR w136. For w110 = 1100 and w136 = 1010, w88 = 0100 and w110
        // becomes 0010.
        state.w88 = state.w110 & ~state.w136;
        state.w110 = state.w136 & ~state.w110;
        state.w128 &= ~state.w44;
        state.w128 ^= state.w125;
        state.w88 ^= state.w128;
        // w49 takes its new value only here, so every earlier read of w49 in this call used its
        // entry value.
        state.w49 ^= state.w88;
        state.w110 ^= state.w128;
        state.w164 ^= state.w110;
        state.w160 &= ~state.w44;
        state.w160 ^= state.w100;
        // This is the same split as for w110: w100 and the new w160 are the disjoint parts of the
        // old w160 XOR w136.
        state.w100 = state.w160 & ~state.w136;
        state.w160 = state.w136 & ~state.w160;
        state.w110 = state.w60 & ~state.w44;
        state.w128 = state.w110 & ~state.w52;
        state.w88 = state.w110 & ~state.w52;
        state.w125 = state.w60 & state.w44;
        state.w109 = state.w44 & ~state.w125;
        state.w84 = state.w52 | state.w109;
        state.w158 = state.w44 | state.w60;
        // (w44 OR w60) AND NOT w44 reduces to w60 AND NOT w44.
        state.w158 = state.w158 & ~state.w44;
        state.w122 |= state.w44;
        state.w122 ^= state.w135;
        state.w100 ^= state.w122;
        // This is the last use of w77 in this call. Every combination built from it above used its
        // entry value.
        state.w77 ^= state.w100;
        state.w160 ^= state.w122;
        state.w67 ^= state.w160;
        state.w160 = state.w44 & ~state.w60;
        // w137 absorbs w45 and passes it on into w83, whose chain through w53, w167, w61 and w156
        // ends in w76.
        state.w137 ^= state.w45;
        state.w83 ^= state.w137;
        state.w83 = state.w83 & ~state.w53;
        state.w83 ^= state.w167;
        state.w83 = state.w61 & state.w83;
        state.w83 ^= state.w156;
        // w76 drives the following group with w30, w46, w38, w22 and w54. That group produces
        // updates to w148, w151, w65, w137, w69 and w47.
        state.w76 ^= state.w83;
        state.w83 = state.w46 | state.w76;
        state.w156 = state.w30 & ~state.w76;
        state.w167 = state.w30 & ~state.w76;
        state.w137 = state.w30 & state.w76;
        state.w137 = state.w46 & ~state.w137;
        state.w148 ^= state.w76;
        state.w122 = state.w76 & ~state.w38;
        state.w100 = state.w30 & state.w122;
        state.w135 = state.w76 & ~state.w122;
        state.w129 = state.w46 & ~state.w135;
        state.w107 = state.w30 & ~state.w122;
        state.w107 ^= state.w122;
        // w82 = w76 AND w38 is the counterpart of w122 = w76 AND NOT w38; together they split w76
        // by w38.
        state.w82 = state.w76 & state.w38;
        state.w102 = state.w82 ^ state.w30;
        state.w83 ^= state.w102;
        state.w102 = state.w102 & state.w46;
        state.w175 = state.w30 & state.w76;
        state.w177 = state.w30 & ~state.w76;
        state.w177 = state.w177 & state.w46;
        state.w177 ^= state.w155;
        state.w177 = state.w22 & ~state.w177;
        state.w155 = state.w30 & ~state.w76;
        state.w155 ^= state.w122;
        state.w122 = state.w30 & state.w76;
        state.w122 ^= state.w82;
        state.w131 = state.w122 & state.w46;
        state.w112 = state.w122 & ~state.w46;
        state.w112 ^= state.w122;
        state.w112 = state.w22 & state.w112;
        state.w112 |= state.w54;
        state.w122 = state.w30 & state.w76;
        state.w154 = state.w30 & ~state.w76;
        state.w154 ^= state.w82;
        state.w154 = state.w154 & state.w46;
        state.w154 ^= state.w148;
        state.w154 = state.w22 & state.w154;
        // w148 is reused only after its w76-updated value was read into w154 two steps above. It
        // now holds w38 XOR w76.
        state.w148 = state.w38 ^ state.w76;
        state.w122 ^= state.w148;
        state.w122 = state.w122 & ~state.w46;
        state.w122 ^= state.w155;
        state.w82 = state.w30 & ~state.w148;
        state.w82 = state.w82 & state.w46;
        state.w156 ^= state.w148;
        state.w131 ^= state.w156;
        state.w131 = state.w22 & state.w131;
        state.w131 ^= state.w83;
        state.w102 ^= state.w148;
        state.w151 ^= state.w102;
        state.w102 = state.w76 & ~state.w125;
        state.w148 = state.w38 & ~state.w76;
        state.w83 = state.w46 & ~state.w148;
        state.w83 ^= state.w155;
        state.w83 = state.w22 & state.w83;
        state.w167 ^= state.w148;
        state.w155 = state.w46 & ~state.w167;
        state.w155 ^= state.w135;
        state.w83 ^= state.w155;
        state.w83 = state.w83 & ~state.w54;
        state.w83 ^= state.w131;
        state.w65 ^= state.w83;
        state.w167 = state.w46 & ~state.w167;
        state.w167 ^= state.w107;
        state.w177 ^= state.w167;
        state.w167 = state.w148 | state.w76;
        state.w175 ^= state.w167;
        state.w137 ^= state.w175;
        state.w137 = state.w22 & state.w137;
        state.w137 ^= state.w129;
        state.w137 |= state.w54;
        state.w137 ^= state.w151;
        // w137 is finished by folding in w151, updated a few steps earlier, and w43 at its entry
        // value. Later steps read this finished w137.
        state.w137 ^= state.w43;
        state.w100 ^= state.w167;
        state.w82 ^= state.w100;
        state.w154 ^= state.w82;
        state.w154 = state.w154 & ~state.w54;
        state.w154 ^= state.w177;
        // w69 changes only here, after serving as a mask in most of the earlier groups. The w15
        // group further down reads the new w69.
        state.w69 ^= state.w154;
        state.w154 = state.w30 & state.w148;
        state.w154 ^= state.w148;
        state.w154 = state.w22 & ~state.w154;
        state.w154 ^= state.w122;
        state.w112 ^= state.w154;
        state.w47 ^= state.w112;
        state.w123 = state.w123 & ~state.w45;
        state.w123 ^= state.w75;
        state.w123 = state.w123 & state.w53;
        state.w123 |= state.w21;
        state.w123 ^= state.w86;
        state.w90 ^= state.w123;
        // w70 absorbs the w90 chain and immediately gates w63 and w106 against their entry values.
        state.w70 ^= state.w90;
        state.w63 = state.w63 & ~state.w70;
        state.w106 = state.w70 & ~state.w106;
        state.w90 = state.w45 | state.w75;
        state.w90 = state.w53 & ~state.w90;
        state.w80 ^= state.w90;
        state.w80 = state.w29 & state.w80;
        state.w80 ^= state.w74;
        // w66 absorbs w80 and is passed into w157. The steps that follow build combinations of
        // w66, w20, w42 and w136 for w145, w74, w176, w91, w167, w86, w151 and w154.
        state.w66 ^= state.w80;
        state.w157 ^= state.w66;
        state.w80 = state.w20 | state.w66;
        state.w74 = state.w42 | state.w80;
        state.w74 = state.w136 | state.w74;
        state.w80 = state.w42 | state.w80;
        state.w90 = state.w66 & ~state.w20;
        state.w123 = state.w90 & ~state.w42;
        state.w86 = state.w90 & ~state.w136;
        state.w112 = state.w90 ^ state.w42;
        state.w112 ^= state.w136;
        // With w90 = w66 AND NOT w20, this gives w66 AND w20. For w66 = 1100 and w20 = 1010, w90 =
        // 0100 and w154 = 1000.
        state.w154 = state.w66 & ~state.w90;
        state.w122 = state.w136 | state.w154;
        state.w122 ^= state.w66;
        state.w148 = state.w154 ^ state.w42;
        state.w148 = state.w148 & ~state.w136;
        state.w148 ^= state.w172;
        state.w80 ^= state.w154;
        state.w80 = state.w80 & ~state.w136;
        state.w80 ^= state.w66;
        state.w154 = state.w90 & ~state.w42;
        // w172 has already been read into w145 and, above, into w148, so it can now hold w42 OR
        // w90 for w91.
        state.w172 = state.w42 | state.w90;
        state.w91 ^= state.w172;
        state.w172 = state.w66 & ~state.w42;
        state.w177 = state.w66 & state.w20;
        state.w82 = state.w20 ^ state.w66;
        state.w100 = state.w82 & ~state.w42;
        state.w100 ^= state.w177;
        state.w176 ^= state.w100;
        state.w100 = state.w82 & ~state.w42;
        state.w100 ^= state.w90;
        state.w172 ^= state.w82;
        state.w172 |= state.w136;
        state.w90 = state.w20 & ~state.w66;
        state.w177 = state.w42 | state.w90;
        state.w177 ^= state.w82;
        state.w172 ^= state.w177;
        state.w177 = state.w42 | state.w90;
        state.w177 ^= state.w20;
        state.w167 = state.w136 | state.w177;
        state.w86 ^= state.w177;
        state.w177 = state.w90 | state.w66;
        state.w151 = state.w177 & ~state.w42;
        state.w145 ^= state.w151;
        state.w74 ^= state.w151;
        state.w151 = state.w177 & ~state.w42;
        state.w151 ^= state.w66;
        state.w167 ^= state.w151;
        state.w151 = state.w177 & ~state.w42;
        state.w151 ^= state.w82;
        state.w151 |= state.w136;
        state.w154 ^= state.w177;
        state.w151 ^= state.w154;
        state.w154 = state.w90 & ~state.w42;
        state.w154 ^= state.w82;
        state.w154 |= state.w136;
        state.w154 ^= state.w157;
        state.w123 ^= state.w90;
        state.w123 ^= state.w136;
        // w16, w32, w40 and w48 still hold their entry values here. The chain through them, w95
        // and w78 ends in w27.
        state.w16 = state.w32 & ~state.w16;
        state.w40 = state.w16 & ~state.w40;
        state.w40 = state.w48 & ~state.w40;
        state.w95 ^= state.w40;
        state.w95 |= state.w78;
        state.w95 ^= state.w118;
        state.w27 ^= state.w95;
        state.w95 = state.w27 & ~state.w116;
        state.w95 = state.w95 & ~state.w51;
        state.w118 = state.w27 & state.w19;
        state.w118 ^= state.w35;
        state.w40 = state.w19 ^ state.w27;
        state.w48 = state.w27 & ~state.w127;
        // XORing w127 into w27 AND NOT w127 gives w27 OR w127. For w27 = 1100 and w127 = 1010,
        // that is 0100 and then 1110.
        state.w48 ^= state.w127;
        state.w48 |= state.w51;
        state.w16 = state.w27 & state.w19;
        state.w16 ^= state.w85;
        state.w85 = state.w27 & ~state.w161;
        state.w85 ^= state.w127;
        state.w32 = state.w85 | state.w51;
        state.w32 ^= state.w40;
        state.w85 |= state.w51;
        state.w85 ^= state.w16;
        state.w85 |= state.w43;
        state.w16 = state.w27 & ~state.w35;
        state.w16 ^= state.w113;
        state.w48 ^= state.w16;
        // w119 is rebuilt from its own entry value ANDed with w27, so its prior contents feed the
        // result.
        state.w119 = state.w27 & state.w119;
        state.w119 |= state.w51;
        state.w16 = state.w27 & ~state.w19;
        state.w16 ^= state.w161;
        state.w119 ^= state.w16;
        state.w85 ^= state.w119;
        // Likewise, w144 starts from the complement of its entry value masked by w27.
        state.w144 = state.w27 & ~state.w144;
        state.w144 ^= state.w116;
        state.w95 ^= state.w144;
        state.w144 = state.w27 & ~state.w161;
        state.w144 = state.w144 & ~state.w51;
        state.w144 ^= state.w118;
        state.w144 = state.w144 & ~state.w43;
        state.w144 ^= state.w32;
        state.w161 = state.w27 & state.w161;
        state.w161 ^= state.w127;
        state.w92 ^= state.w161;
        state.w92 |= state.w43;
        state.w92 ^= state.w48;
        state.w48 = state.w73 & ~state.w92;
        state.w48 ^= state.w85;
        // w78 absorbs w48 and drives the next large group with w46, w54, w70 and w62. That group's
        // outputs go into w27, w45, w133, w41, w55, w23, w75 and w25.
        state.w78 ^= state.w48;
        state.w48 = state.w46 & ~state.w78;
        state.w127 = state.w54 & ~state.w48;
        state.w32 = state.w48 ^ state.w54;
        state.w32 = state.w32 & ~state.w70;
        state.w118 = state.w54 & state.w48;
        state.w118 = state.w118 & ~state.w70;
        state.w118 ^= state.w48;
        state.w116 = state.w46 & ~state.w48;
        state.w119 = state.w54 & ~state.w116;
        state.w119 ^= state.w116;
        state.w116 = state.w54 & ~state.w116;
        state.w116 |= state.w70;
        state.w16 = state.w54 & ~state.w48;
        state.w113 = state.w78 ^ state.w46;
        state.w40 = state.w54 & state.w113;
        state.w40 ^= state.w48;
        state.w157 = state.w54 & state.w113;
        state.w82 = state.w113 ^ state.w54;
        state.w82 = state.w82 & ~state.w70;
        state.w127 ^= state.w113;
        state.w116 ^= state.w127;
        state.w113 = state.w54 & ~state.w113;
        state.w113 ^= state.w48;
        state.w63 ^= state.w113;
        state.w63 = state.w62 & ~state.w63;
        state.w113 = state.w78 & state.w46;
        state.w113 = state.w54 & state.w113;
        state.w113 ^= state.w46;
        state.w113 |= state.w70;
        state.w48 = state.w54 & ~state.w78;
        state.w113 ^= state.w48;
        state.w139 = state.w78 & ~state.w139;
        state.w139 ^= state.w79;
        // This is w27's second update in the call. The w27-based terms computed above all used the
        // first.
        state.w27 ^= state.w139;
        state.w179 = state.w179 & ~state.w78;
        state.w179 ^= state.w101;
        // This is w45's second update. Steps before it used the value from the first update, and
        // the w75 and w37 groups below read this one.
        state.w45 ^= state.w179;
        state.w179 = state.w78 | state.w46;
        state.w133 ^= state.w179;
        state.w139 = state.w70 & ~state.w133;
        state.w139 ^= state.w119;
        state.w139 = state.w62 & ~state.w139;
        state.w133 = state.w70 | state.w133;
        state.w79 = state.w70 & ~state.w179;
        state.w79 ^= state.w127;
        state.w79 = state.w62 & state.w79;
        state.w127 = state.w54 & state.w78;
        state.w126 = state.w78 & ~state.w126;
        state.w126 ^= state.w101;
        state.w41 ^= state.w126;
        // From here w41 and w49 are combined in several ways, including w49 XOR w41, w49 AND NOT
        // w41 and w41 AND NOT w49. The w120 group later reuses these terms.
        state.w126 = state.w65 & state.w41;
        state.w101 = state.w49 ^ state.w41;
        state.w48 = state.w49 & state.w41;
        state.w177 = state.w49 & ~state.w41;
        state.w129 = state.w41 | state.w177;
        state.w175 = state.w41 & ~state.w49;
        state.w107 = state.w41 | state.w49;
        state.w83 = state.w54 & ~state.w78;
        state.w83 ^= state.w78;
        state.w131 = state.w83 & ~state.w70;
        state.w173 = state.w78 & state.w173;
        state.w173 ^= state.w33;
        state.w55 ^= state.w173;
        state.w138 ^= state.w78;
        state.w106 ^= state.w138;
        state.w82 ^= state.w138;
        state.w82 = state.w62 & state.w82;
        state.w82 ^= state.w106;
        state.w106 = state.w78 & ~state.w46;
        state.w157 ^= state.w106;
        state.w32 ^= state.w157;
        state.w63 ^= state.w32;
        state.w140 ^= state.w106;
        state.w140 = state.w140 & ~state.w70;
        state.w140 ^= state.w40;
        state.w140 = state.w62 & state.w140;
        state.w140 ^= state.w118;
        state.w140 = state.w104 | state.w140;
        state.w127 ^= state.w106;
        state.w127 = state.w62 & ~state.w127;
        state.w127 ^= state.w116;
        state.w140 ^= state.w127;
        state.w23 ^= state.w140;
        state.w140 = state.w54 & state.w106;
        state.w140 ^= state.w106;
        state.w140 = state.w140 & ~state.w70;
        state.w140 ^= state.w179;
        state.w139 ^= state.w140;
        state.w139 = state.w139 & ~state.w104;
        state.w139 ^= state.w63;
        state.w139 ^= state.w73;
        state.w16 ^= state.w106;
        state.w131 ^= state.w16;
        state.w79 ^= state.w131;
        state.w106 = state.w46 | state.w106;
        state.w131 = state.w106 ^ state.w54;
        state.w131 = state.w131 & ~state.w70;
        state.w131 ^= state.w83;
        state.w131 = state.w62 & ~state.w131;
        state.w131 ^= state.w113;
        state.w131 = state.w104 | state.w131;
        state.w131 ^= state.w82;
        // w75 absorbs the w131 chain, and the steps that follow split it against the new w45.
        state.w75 ^= state.w131;
        state.w131 = state.w45 | state.w75;
        // (w45 OR w75) XOR w75 leaves w45 AND NOT w75. For w45 = 1100 and w75 = 1010, that is 1110
        // and then 0100.
        state.w131 ^= state.w75;
        state.w82 = state.w75 & ~state.w45;
        state.w113 = state.w75 & ~state.w137;
        state.w83 = state.w75 & ~state.w45;
        state.w16 = state.w45 | state.w75;
        state.w63 = state.w75 & ~state.w45;
        state.w106 = state.w54 & state.w106;
        state.w106 ^= state.w179;
        state.w133 ^= state.w106;
        state.w133 = state.w62 & state.w133;
        state.w106 = state.w70 | state.w106;
        state.w106 ^= state.w119;
        state.w133 ^= state.w106;
        state.w133 = state.w133 & ~state.w104;
        state.w133 ^= state.w79;
        state.w25 ^= state.w133;
        state.w92 = state.w92 & ~state.w73;
        state.w92 ^= state.w85;
        // w68 absorbs w92 and drives the next group with w44, w52, w60, w125, w76 and w22. That
        // group feeds w17, w19, w31 and w37.
        state.w68 ^= state.w92;
        state.w92 = state.w44 ^ state.w68;
        state.w92 = state.w92 & ~state.w52;
        state.w85 = state.w68 & state.w125;
        state.w85 = state.w85 & ~state.w52;
        state.w133 = state.w68 & state.w160;
        state.w133 ^= state.w93;
        state.w133 = state.w133 & ~state.w52;
        state.w79 = state.w68 & state.w93;
        state.w79 ^= state.w93;
        state.w106 = state.w68 & ~state.w44;
        state.w106 = state.w106 & state.w52;
        state.w119 = state.w68 & ~state.w60;
        state.w128 ^= state.w119;
        state.w128 = state.w76 & state.w128;
        state.w119 = state.w68 & ~state.w60;
        state.w119 ^= state.w109;
        state.w133 ^= state.w119;
        state.w128 ^= state.w133;
        state.w128 = state.w128 | state.w22;
        state.w133 = state.w110 ^ state.w68;
        state.w133 ^= state.w52;
        state.w119 = state.w68 & ~state.w44;
        state.w119 ^= state.w44;
        state.w179 = state.w119 & ~state.w52;
        state.w179 ^= state.w93;
        state.w119 |= state.w52;
        state.w119 ^= state.w68;
        state.w119 = state.w76 & state.w119;
        state.w119 ^= state.w179;
        state.w128 ^= state.w119;
        // w17 absorbs w128. The following steps pair it with w164, w177, w101 and w175, which were
        // set earlier, the last three in the w41 and w49 group.
        state.w17 ^= state.w128;
        state.w128 = state.w17 & ~state.w164;
        state.w119 = state.w17 & ~state.w164;
        state.w179 = state.w177 & state.w17;
        state.w179 |= state.w25;
        state.w140 = state.w17 & ~state.w164;
        // (w17 AND NOT w164) XOR w17 gives w17 AND w164. For w17 = 1100 and w164 = 1010, that is
        // 0100 and then 1000.
        state.w140 ^= state.w17;
        state.w127 = state.w101 & ~state.w17;
        state.w116 = state.w17 & ~state.w175;
        state.w116 = state.w116 & ~state.w25;
        state.w118 = state.w68 & ~state.w44;
        state.w118 ^= state.w125;
        state.w88 ^= state.w118;
        state.w88 = state.w76 & state.w88;
        state.w118 = state.w68 & state.w125;
        state.w118 ^= state.w93;
        state.w40 = state.w68 & state.w60;
        state.w106 ^= state.w40;
        state.w106 = state.w76 & state.w106;
        state.w106 ^= state.w85;
        state.w106 = state.w22 | state.w106;
        state.w40 = state.w52 | state.w40;
        state.w40 ^= state.w79;
        state.w88 ^= state.w40;
        state.w110 = state.w68 & state.w110;
        state.w110 ^= state.w44;
        state.w84 ^= state.w110;
        state.w84 = state.w76 & ~state.w84;
        state.w160 ^= state.w68;
        state.w110 = state.w68 & ~state.w125;
        state.w110 ^= state.w158;
        state.w110 = state.w52 & ~state.w110;
        state.w110 ^= state.w118;
        state.w102 ^= state.w110;
        state.w106 ^= state.w102;
        // w19 absorbs w106 and is then split against w41 and masked by w65 into a set of terms.
        state.w19 ^= state.w106;
        state.w106 = state.w27 & state.w19;
        state.w102 = state.w19 & state.w41;
        state.w110 = state.w65 & state.w102;
        state.w126 ^= state.w102;
        state.w158 = state.w19 & ~state.w41;
        // With w158 = w19 AND NOT w41, this reduces to w19 AND w41.
        state.w40 = state.w19 & ~state.w158;
        state.w79 = state.w65 & ~state.w40;
        state.w85 = state.w65 & ~state.w158;
        state.w32 = state.w65 & state.w158;
        state.w157 = state.w65 & state.w158;
        state.w138 = state.w65 & state.w158;
        state.w138 ^= state.w41;
        state.w110 ^= state.w158;
        state.w173 = state.w65 & state.w158;
        state.w158 = state.w65 & ~state.w158;
        state.w158 ^= state.w41;
        state.w33 = state.w65 & ~state.w19;
        state.w33 ^= state.w19;
        state.w155 = state.w41 ^ state.w19;
        state.w85 ^= state.w155;
        state.w135 = state.w65 & ~state.w155;
        state.w135 ^= state.w102;
        state.w102 = state.w65 & state.w155;
        state.w102 ^= state.w40;
        state.w40 = state.w41 | state.w19;
        state.w173 ^= state.w40;
        state.w79 ^= state.w40;
        state.w156 = state.w65 & ~state.w19;
        state.w156 ^= state.w155;
        state.w94 = state.w65 & ~state.w19;
        state.w94 ^= state.w40;
        state.w40 = state.w41 & ~state.w19;
        state.w162 = state.w65 & state.w40;
        state.w157 ^= state.w40;
        state.w152 = state.w40 | state.w19;
        state.w143 = state.w65 & state.w152;
        state.w143 ^= state.w155;
        state.w146 = state.w65 & state.w152;
        state.w146 ^= state.w41;
        state.w169 = state.w68 & ~state.w109;
        state.w169 ^= state.w93;
        state.w169 = state.w52 | state.w169;
        state.w169 ^= state.w118;
        state.w84 ^= state.w169;
        state.w84 = state.w84 & ~state.w22;
        state.w84 ^= state.w88;
        // w31 absorbs w84 and is combined with w47 in four ways. The first pair yields w31 OR w47,
        // because XORing w47 into w31 AND NOT w47 adds back exactly w47's bits.
        state.w31 ^= state.w84;
        state.w84 = state.w31 & ~state.w47;
        state.w84 ^= state.w47;
        state.w88 = state.w31 & ~state.w47;
        state.w169 = state.w47 ^ state.w31;
        state.w118 = state.w31 & state.w47;
        state.w109 = state.w68 & ~state.w109;
        state.w109 ^= state.w125;
        state.w92 ^= state.w109;
        state.w109 = state.w76 & ~state.w92;
        state.w109 ^= state.w133;
        state.w92 = state.w76 & state.w92;
        state.w133 = state.w60 ^ state.w68;
        state.w133 = state.w133 & ~state.w52;
        state.w133 ^= state.w160;
        state.w92 ^= state.w133;
        state.w92 = state.w92 & ~state.w22;
        state.w92 ^= state.w109;
        // w37 absorbs w92. The next steps set up combinations of w37, w75 and w45 in w63, w109,
        // w160, w125, w147, w96, w117, w71, w134 and w92.
        state.w37 ^= state.w92;
        state.w92 = state.w75 | state.w37;
        state.w63 ^= state.w92;
        state.w109 = state.w92 & ~state.w75;
        state.w109 = state.w45 | state.w109;
        state.w133 = state.w37 & state.w75;
        state.w160 = state.w45 | state.w133;
        state.w160 ^= state.w92;
        state.w125 = state.w45 | state.w133;
        state.w93 = state.w75 & ~state.w133;
        state.w147 = state.w93 ^ state.w45;
        state.w83 ^= state.w37;
        state.w97 = state.w37 ^ state.w75;
        state.w96 = state.w45 | state.w97;
        state.w96 ^= state.w133;
        state.w117 = state.w97 & ~state.w45;
        state.w117 ^= state.w92;
        state.w92 = state.w37 & ~state.w75;
        state.w125 ^= state.w92;
        state.w71 = state.w92 & ~state.w45;
        state.w71 ^= state.w75;
        state.w134 = state.w92 & ~state.w45;
        state.w92 = state.w92 & ~state.w45;
        state.w92 ^= state.w97;
        // w103 is updated from w161, which was reassigned in the w27 group. It is masked by w43
        // before feeding w95 and, near the end, w73.
        state.w103 ^= state.w161;
        state.w103 |= state.w43;
        state.w103 ^= state.w95;
        state.w95 = state.w73 & ~state.w103;
        state.w95 ^= state.w144;
        // w64 absorbs w95 and acts as the mask for the next group: it is ORed into, or cleared
        // from, w153, w87, w165, w159, w89, w170, w28 and w166.
        state.w64 ^= state.w95;
        state.w153 |= state.w64;
        state.w153 ^= state.w114;
        state.w153 |= state.w149;
        state.w87 |= state.w64;
        state.w87 ^= state.w142;
        state.w165 |= state.w64;
        state.w165 ^= state.w81;
        state.w165 = state.w165 & ~state.w149;
        state.w159 = state.w159 & ~state.w64;
        state.w159 ^= state.w115;
        state.w89 |= state.w64;
        state.w89 ^= state.w121;
        state.w89 |= state.w149;
        state.w89 ^= state.w159;
        // w29 absorbs w89 here, after serving as a mask in the w93, w111, w90 and w80 chains. The
        // next two steps read the new value.
        state.w29 ^= state.w89;
        state.w89 = state.w29 | state.w45;
        state.w159 = state.w16 & ~state.w29;
        state.w170 |= state.w64;
        state.w170 ^= state.w178;
        state.w153 ^= state.w170;
        // w15 absorbs w153 and is then combined with w69 and w47. Several of these steps compute
        // w69 AND NOT w15 into different words.
        state.w15 ^= state.w153;
        state.w153 = state.w47 & ~state.w15;
        state.w153 = state.w23 & ~state.w153;
        state.w170 = state.w69 & ~state.w15;
        state.w178 = state.w69 & ~state.w15;
        state.w121 = state.w69 & state.w15;
        state.w115 = state.w69 & state.w15;
        state.w115 = state.w45 & ~state.w115;
        state.w81 = state.w69 & ~state.w15;
        state.w88 = state.w15 & state.w88;
        state.w169 = state.w169 & ~state.w15;
        state.w142 = state.w69 & ~state.w15;
        state.w142 = state.w142 & state.w45;
        state.w114 = state.w69 & ~state.w15;
        state.w28 = state.w28 & ~state.w64;
        state.w28 ^= state.w168;
        state.w28 = state.w149 | state.w28;
        state.w28 ^= state.w87;
        // w51 absorbs w28 here. Its earlier reads in the w27 group used its entry value.
        state.w51 ^= state.w28;
        state.w166 = state.w166 & ~state.w64;
        state.w166 ^= state.w141;
        state.w165 ^= state.w166;
        // w120 absorbs w165. Together with w17, w25 and the w41 and w49 terms, it produces the
        // values later masked by w150.
        state.w120 ^= state.w165;
        state.w165 = state.w120 & state.w175;
        state.w165 = state.w165 & ~state.w17;
        state.w166 = state.w175 ^ state.w120;
        state.w166 = state.w17 | state.w166;
        state.w141 = state.w120 & state.w49;
        state.w141 ^= state.w48;
        state.w48 = state.w141 & ~state.w17;
        state.w28 = state.w120 & state.w129;
        state.w28 = state.w17 | state.w28;
        state.w87 = state.w120 & ~state.w107;
        state.w87 ^= state.w101;
        state.w127 ^= state.w87;
        state.w127 = state.w127 & ~state.w25;
        state.w127 ^= state.w165;
        state.w165 = state.w120 & ~state.w49;
        state.w165 ^= state.w101;
        state.w28 ^= state.w165;
        state.w165 = state.w120 & state.w49;
        // (w120 AND w49) XOR w49 is w49 AND NOT w120, which is then ORed with w17.
        state.w165 ^= state.w49;
        state.w165 = state.w17 | state.w165;
        state.w177 = state.w120 & state.w177;
        state.w166 ^= state.w177;
        state.w166 = state.w166 | state.w25;
        state.w177 = state.w120 & state.w49;
        state.w177 ^= state.w175;
        state.w177 = state.w177 & ~state.w17;
        state.w177 ^= state.w141;
        state.w177 = state.w177 & ~state.w25;
        state.w177 ^= state.w28;
        state.w28 = state.w17 | state.w120;
        state.w28 = state.w25 & state.w28;
        state.w141 = state.w120 & ~state.w101;
        state.w141 ^= state.w49;
        state.w168 = state.w17 | state.w141;
        state.w95 = state.w120 & ~state.w49;
        state.w95 = state.w17 | state.w95;
        state.w95 ^= state.w141;
        state.w107 = state.w120 & ~state.w107;
        state.w107 ^= state.w175;
        state.w141 = state.w120 & state.w175;
        state.w141 ^= state.w41;
        state.w141 = state.w17 | state.w141;
        state.w141 ^= state.w87;
        state.w116 ^= state.w141;
        state.w141 = state.w120 & ~state.w41;
        state.w141 ^= state.w101;
        state.w165 ^= state.w141;
        state.w28 ^= state.w165;
        state.w165 = state.w25 | state.w165;
        state.w165 ^= state.w95;
        state.w48 ^= state.w141;
        state.w48 = state.w48 | state.w25;
        state.w48 ^= state.w107;
        state.w107 = state.w120 & ~state.w175;
        state.w107 ^= state.w49;
        state.w107 = state.w107 & ~state.w17;
        state.w166 ^= state.w107;
        state.w129 = state.w120 & state.w129;
        state.w129 ^= state.w175;
        state.w168 = state.w129 ^ state.w168;
        state.w179 = state.w168 ^ state.w179;
        // w73 is rebuilt from the complement of its entry value masked by w103, then XORed with
        // w144 and passed into w50.
        state.w73 = state.w103 & ~state.w73;
        state.w73 ^= state.w144;
        // w50 absorbs w73 and drives the last group with w34, w42, w72, w18 and w58. That group's
        // results go into w21, w150, w54, w60, w149, w174 and w108.
        state.w50 ^= state.w73;
        state.w176 |= state.w50;
        state.w176 ^= state.w148;
        state.w176 = state.w176 & state.w58;
        state.w80 = state.w80 & ~state.w50;
        state.w80 ^= state.w123;
        state.w90 |= state.w50;
        state.w90 ^= state.w112;
        // w112 = w34 AND NOT w50, so the next step's w34 AND NOT w112 equals w34 AND w50.
        state.w112 = state.w34 & ~state.w50;
        state.w123 = state.w34 & ~state.w112;
        state.w148 = state.w18 | state.w123;
        state.w73 = state.w42 | state.w123;
        state.w123 = state.w42 | state.w123;
        state.w123 = state.w72 & state.w123;
        state.w144 = state.w112 & ~state.w42;
        state.w144 ^= state.w112;
        state.w144 = state.w72 & state.w144;
        state.w172 = state.w172 & ~state.w50;
        state.w172 ^= state.w167;
        state.w176 ^= state.w172;
        // w21 absorbs w176 here, after its many reads as a mask. The next steps combine the new
        // w21 with w137 and w75.
        state.w21 ^= state.w176;
        state.w176 = state.w21 | state.w137;
        // (w21 OR w137) XOR w137 leaves w21 AND NOT w137, which the next two steps both mask with
        // w75.
        state.w176 ^= state.w137;
        state.w172 = state.w176 & state.w75;
        state.w176 = state.w176 & state.w75;
        state.w167 = state.w75 & ~state.w21;
        state.w167 = state.w67 & ~state.w167;
        state.w103 = state.w21 | state.w137;
        state.w168 = state.w103 & ~state.w75;
        state.w103 = state.w75 | state.w103;
        state.w129 = state.w50 ^ state.w42;
        state.w129 = state.w72 & state.w129;
        state.w175 = state.w50 & ~state.w42;
        state.w175 ^= state.w34;
        state.w175 = state.w72 & ~state.w175;
        state.w175 ^= state.w34;
        state.w175 = state.w18 | state.w175;
        state.w175 ^= state.w144;
        state.w175 = state.w175 & ~state.w26;
        state.w145 = state.w50 | state.w145;
        state.w145 ^= state.w74;
        state.w145 = state.w58 & ~state.w145;
        state.w145 ^= state.w80;
        // w150 absorbs w145. It then masks w166, w116 and w140, selects from w17, and serves as an
        // OR term for w127 and w48 before they reach w54, w60 and w149.
        state.w150 ^= state.w145;
        state.w166 = state.w166 & ~state.w150;
        state.w166 ^= state.w28;
        // w54 changes only here, so its earlier reads in the w76 and w78 groups used its entry
        // value.
        state.w54 ^= state.w166;
        state.w116 = state.w116 & ~state.w150;
        state.w116 ^= state.w179;
        // This is w60's second update. The first, near the top, fed w93, w110, w158 and the w68
        // group.
        state.w60 ^= state.w116;
        state.w116 = state.w17 & ~state.w150;
        state.w127 = state.w150 | state.w127;
        state.w127 ^= state.w177;
        // w149 changes only here, so all its reads in the w24 and w64 groups used its entry value.
        state.w149 ^= state.w127;
        state.w48 = state.w150 | state.w48;
        state.w48 ^= state.w165;
        state.w48 ^= state.w58;
        state.w140 = state.w140 & ~state.w150;
        state.w91 = state.w50 | state.w91;
        state.w91 ^= state.w122;
        state.w91 = state.w91 & state.w58;
        state.w122 = state.w50 ^ state.w34;
        // w122 is now w50 XOR w34, and w174 absorbs it. w165 takes w174 XOR w72 before w174 is
        // ORed with w72, so these two steps must stay in this order.
        state.w174 ^= state.w122;
        state.w165 = state.w174 ^ state.w72;
        state.w174 = state.w72 | state.w174;
        state.w127 = state.w50 & ~state.w34;
        state.w177 = state.w127 ^ state.w42;
        state.w177 ^= state.w72;
        // w108 absorbs w127 = w50 AND NOT w34 and is merged into w123. w123 ends as a masked
        // combination with the w28 term built from w73.
        state.w108 ^= state.w127;
        state.w123 ^= state.w108;
        state.w123 = state.w123 & ~state.w18;
        state.w179 = state.w127 & ~state.w42;
        state.w166 = state.w127 & ~state.w42;
        state.w166 ^= state.w112;
        state.w73 ^= state.w127;
        state.w28 = state.w72 & ~state.w73;
        state.w28 ^= state.w166;
        state.w123 ^= state.w28;
        state.w73 = state.w72 & state.w73;
        state.w28 = state.w50 & ~state.w42;
        state.w28 ^= state.w112;
        state.w129 ^= state.w28;
        state.w129 = state.w129 & ~state.w18;
        state.w28 = state.w50 & ~state.w42;
        state.w28 = state.w72 & ~state.w28;
        state.w166 = state.w42 | state.w50;
        state.w166 ^= state.w112;
        // The last write leaves w145 as ((w42 OR w50) XOR w112) OR w72. Like every other word
        // written here, it remains in the state after the method returns.
        state.w145 = state.w166 | state.w72;
    }
}
