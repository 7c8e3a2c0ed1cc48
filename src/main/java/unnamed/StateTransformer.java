/*
 * Runs a fixed, branch-free sequence of bitwise AND, OR, XOR and complement steps over the fields
 * of one PermutationState, which the constructor receives and the class keeps for its lifetime.
 * transform writes its results only into state fields, so calls chain: each call starts from the
 * values the previous call left, and several fields read near the top are rewritten further down.
 * Because these operators act bit by bit, each bit position of the fields runs the same circuit
 * independently of the others. Most steps read a field written moments earlier, so their order
 * fixes the outcome, and any other holder of the same state object sees every change.
 */
package unnamed;

/* package */final class StateTransformer implements BlockTransform {

    /**
     * Reference to the caller's state object. The constructor stores the reference as given, so
     * transform mutates that same object rather than a copy.
     */
    private PermutationState state;

    /* package */StateTransformer(final PermutationState state) {
        // There is no null check here: a null state is accepted and only fails, with a
        // NullPointerException, at the first field access in transform.
        this.state = state;
    }

    // Updates the shared state through a fixed network of AND/OR/XOR terms; the byte arrays are not read.
    @Override
    public final void transform(final byte[] input, final byte[] output) {
        // These four terms depend only on pm and oW, which this method never writes. They are held
        // in qw, qc, pF and pT, untouched, until the run after pe is updated reads them. Example
        // with pm = 1100 and oW = 1010 (binary): qw = 1000, qc = 0010, pF = 1010 & ~0010 = 1000
        // and pT = 1110. pF always equals qw, because oW & ~(oW & ~pm) reduces to oW & pm.
        this.state.qw = this.state.pm & this.state.oW;
        this.state.qc = this.state.oW & ~this.state.pm;
        this.state.pF = this.state.oW & ~this.state.qc;
        this.state.pT = this.state.pm | this.state.oW;
        // The XOR chain that starts here runs through qm, qe, pM, po, pY, qU, pL and oS. Each step
        // reads a value written earlier in the chain, so moving any line changes what reaches po
        // and oS.
        this.state.qm = this.state.qm ^ this.state.oD;
        this.state.qe = this.state.qm ^ this.state.qe;
        this.state.pM = this.state.qe ^ this.state.pM;
        // Masking with ~ov clears the bits where ov is 1 before pC is mixed in. For pM = 1011 and
        // ov = 0110 this leaves 1001.
        this.state.pM = this.state.pM & ~this.state.ov;
        this.state.pM = this.state.pC ^ this.state.pM;
        this.state.po = this.state.pM ^ this.state.po;
        this.state.pY = this.state.qm ^ this.state.pY;
        this.state.qU = this.state.pY ^ this.state.qU;
        this.state.pL = this.state.qU ^ this.state.pL;
        this.state.oS = this.state.pL ^ this.state.oS;
        // The pL value from the chain was needed only to fold into oS on the line above. pL is now
        // reused as the fresh term oS & ~pq, so it must stay after the oS update.
        this.state.pL = this.state.oS & ~this.state.pq;
        // This block still reads oC with its incoming value. oC is first reassigned in the
        // oX-driven block below, so every read of oC meant to see the incoming value has to stay
        // above that point.
        this.state.pP = this.state.oC & ~this.state.pP;
        this.state.pP = this.state.qd ^ this.state.pP;
        this.state.qd = this.state.qX & ~this.state.oC;
        this.state.qd = this.state.pS ^ this.state.qd;
        // pa gates qd here: wherever pa has a 0 bit, qd becomes 0, whatever qX, pS and oC held.
        this.state.qd = this.state.pa & this.state.qd;
        this.state.qN = this.state.oC & ~this.state.qN;
        this.state.qN = this.state.qS ^ this.state.qN;
        this.state.pS = this.state.oC & this.state.pS;
        this.state.pS = this.state.pO ^ this.state.pS;
        this.state.pS = this.state.pa & this.state.pS;
        this.state.qO = this.state.oC & this.state.qO;
        this.state.qO = this.state.pU ^ this.state.qO;
        this.state.pS = this.state.qO ^ this.state.pS;
        // qO and pS are split from the same pS value. The OR has to come first because the next
        // line overwrites pS. With pw = 1100 and pS = 1010, qO becomes 1110 and pS becomes 1000.
        this.state.qO = this.state.pw | this.state.pS;
        this.state.pS = this.state.pw & this.state.pS;
        this.state.qZ = this.state.oC & ~this.state.qZ;
        this.state.qZ = this.state.qY ^ this.state.qZ;
        this.state.qd = this.state.qZ ^ this.state.qd;
        // qZ has just been folded into qd, so it is free to be rebuilt from qV and qM. Gated by pa
        // and mixed with pP, this qZ is the value read against pw when pz is updated below.
        this.state.qZ = this.state.oC & ~this.state.qV;
        this.state.qZ = this.state.qM ^ this.state.qZ;
        this.state.qZ = this.state.pa & ~this.state.qZ;
        this.state.qZ = this.state.pP ^ this.state.qZ;
        this.state.pP = this.state.qZ & ~this.state.pw;
        this.state.pP = this.state.qd ^ this.state.pP;
        // pp absorbs the combined term by XOR and keeps its previous bits. The new pp then drives
        // the block that follows, together with ov, ph, oR and px.
        this.state.pp = this.state.pP ^ this.state.pp;
        this.state.pP = this.state.pp ^ this.state.ov;
        this.state.pZ = this.state.pP ^ this.state.pZ;
        // pP is reused several times. It first fed pZ as pp ^ ov. It is now pp | ov, read by qM
        // and pY. Further on it is rebuilt again as pp & ~ov.
        this.state.pP = this.state.pp | this.state.ov;
        this.state.qM = this.state.ph & ~this.state.pP;
        this.state.qM = this.state.oR & ~this.state.qM;
        this.state.qM = this.state.pH ^ this.state.qM;
        this.state.qY = this.state.pp ^ this.state.ph;
        // pU = ov & ~pp marks the bits set in ov but not in pp. pO, pJ, qS, qU and qM are each cut
        // from it using oR, px and ph. Example: ov = 1010 and pp = 0110 give pU = 1000.
        this.state.pU = this.state.ov & ~this.state.pp;
        this.state.pO = this.state.pU & ~this.state.oR;
        this.state.pO = this.state.px & this.state.pO;
        this.state.pJ = this.state.pU ^ this.state.pJ;
        this.state.qS = this.state.ph & this.state.pU;
        this.state.qU = this.state.ph & ~this.state.pU;
        this.state.qE = this.state.qU ^ this.state.qE;
        this.state.qE = this.state.px & ~this.state.qE;
        this.state.qE = this.state.qM ^ this.state.qE;
        // qM and pU receive the same value, ph & pU. qM must be taken first because the next line
        // overwrites pU. From there the two follow separate paths: qM toward the oR mask, and pU
        // toward the later mix with pP.
        this.state.qM = this.state.ph & this.state.pU;
        this.state.pU = this.state.ph & this.state.pU;
        // The earlier qU has already been consumed by qE, so this line starts a new qU term from
        // pp & ov.
        this.state.qU = this.state.pp & this.state.ov;
        this.state.qM = this.state.qU ^ this.state.qM;
        this.state.qM = this.state.qM & ~this.state.oR;
        this.state.pY = this.state.ph & this.state.qU;
        this.state.pY = this.state.pP ^ this.state.pY;
        this.state.pY = this.state.oR | this.state.pY;
        this.state.pY = this.state.pH ^ this.state.pY;
        this.state.qU = this.state.ph & this.state.qU;
        this.state.qU = this.state.pp ^ this.state.qU;
        this.state.qU = this.state.oR | this.state.qU;
        this.state.qU = this.state.qT ^ this.state.qU;
        this.state.qU = this.state.px & ~this.state.qU;
        // qt takes in pp by XOR. The next two lines cut it with oR and px to form qT, and pH is
        // built from the same qt & ~oR mask.
        this.state.qt = this.state.pp ^ this.state.qt;
        this.state.qT = this.state.qt & ~this.state.oR;
        this.state.qT = this.state.px & this.state.qT;
        this.state.pH = this.state.qt & ~this.state.oR;
        this.state.pP = this.state.pp & ~this.state.ov;
        // qm still holds the value from the opening chain, whose only later reader was pY. It is
        // overwritten here with ov | pP.
        this.state.qm = this.state.ov | this.state.pP;
        this.state.qS = this.state.qm ^ this.state.qS;
        this.state.pH = this.state.qS ^ this.state.pH;
        this.state.pH = this.state.px & this.state.pH;
        this.state.pH = this.state.pY ^ this.state.pH;
        this.state.pY = this.state.qm & ~this.state.oR;
        this.state.pY = this.state.qY ^ this.state.pY;
        this.state.qU = this.state.pY ^ this.state.qU;
        this.state.pQ = this.state.qm ^ this.state.pQ;
        this.state.pQ = this.state.px & ~this.state.pQ;
        this.state.pQ = this.state.pJ ^ this.state.pQ;
        // oZ gates the complement of pQ: where oZ is 1 the result is ~pQ, and elsewhere it is 0.
        this.state.pQ = this.state.oZ & ~this.state.pQ;
        this.state.qm = this.state.ph & this.state.qm;
        this.state.qm = this.state.oR & this.state.qm;
        this.state.qm = this.state.qY ^ this.state.qm;
        this.state.pO = this.state.qm ^ this.state.pO;
        this.state.pO = this.state.oZ & this.state.pO;
        this.state.pO = this.state.qE ^ this.state.pO;
        // ou absorbs the pO term. The lines that follow split po and ou into their difference, OR,
        // XOR and AND masks. Example: po = 1100 and ou = 1010 give pO = 0100, qE = 1110, qm =
        // 0100, qY = 0110, pJ = 1000 and pY = 0010.
        this.state.ou = this.state.pO ^ this.state.ou;
        this.state.pO = this.state.po & ~this.state.ou;
        this.state.qE = this.state.ou | this.state.po;
        this.state.qm = this.state.qE & ~this.state.ou;
        this.state.qY = this.state.po ^ this.state.ou;
        this.state.pJ = this.state.po & this.state.ou;
        this.state.pY = this.state.ou & ~this.state.pJ;
        // qS and pC both get oS & ~ou. qS is later XORed with pQ. pC is not read again in this
        // call, and the opening chain reads it, so the next transform call starts from this value.
        this.state.qS = this.state.oS & ~this.state.ou;
        this.state.pM = this.state.ou | this.state.oS;
        this.state.pC = this.state.oS & ~this.state.ou;
        this.state.qe = this.state.ph & ~this.state.pP;
        this.state.qM = this.state.qe ^ this.state.qM;
        this.state.qf = this.state.qM ^ this.state.qf;
        this.state.qf = this.state.oZ & ~this.state.qf;
        this.state.qf = this.state.qU ^ this.state.qf;
        // oG takes in the qf term by XOR. oG is later paired with oy and oq to build OR and
        // difference masks.
        this.state.oG = this.state.qf ^ this.state.oG;
        this.state.pU = this.state.pP ^ this.state.pU;
        this.state.pU = this.state.oR & this.state.pU;
        this.state.pU = this.state.qt ^ this.state.pU;
        this.state.qT = this.state.pU ^ this.state.qT;
        this.state.qT = this.state.oZ & ~this.state.qT;
        this.state.qT = this.state.pH ^ this.state.qT;
        // os absorbs qT, and the three masks below are cut from os with oY. Example: os = 0110 and
        // oY = 0101 give qT = 0010, pH = 0010 and pU = 0100. qT and pH start out equal, but each
        // is later XORed with a different term.
        this.state.os = this.state.qT ^ this.state.os;
        this.state.qT = this.state.os & ~this.state.oY;
        this.state.pH = this.state.os & ~this.state.oY;
        this.state.pU = this.state.os & this.state.oY;
        this.state.qt = this.state.ph & this.state.pP;
        this.state.qt = this.state.pP ^ this.state.qt;
        this.state.qt = this.state.oR & this.state.qt;
        this.state.qt = this.state.px & ~this.state.qt;
        this.state.qt = this.state.pZ ^ this.state.qt;
        this.state.pQ = this.state.qt ^ this.state.pQ;
        // oM takes in pQ. From here on, oM gates many of the pc/py terms and the oE-dependent
        // mixes.
        this.state.oM = this.state.pQ ^ this.state.oM;
        // This line reads pw before pw is updated at the end of the pz block. So qZ, and through
        // it pz, depend on the incoming pw, not the new one.
        this.state.qZ = this.state.pw & ~this.state.qZ;
        this.state.qZ = this.state.qd ^ this.state.qZ;
        // pz absorbs the qZ term and anchors the block that follows. Those lines combine pz with
        // pb, pr, oT and op, and the block ends by folding its result into pw.
        this.state.pz = this.state.qZ ^ this.state.pz;
        this.state.qZ = this.state.pb & this.state.pz;
        this.state.qd = this.state.pr & ~this.state.pz;
        this.state.pQ = this.state.pb & this.state.qd;
        this.state.pQ = this.state.pQ & ~this.state.oT;
        // qW keeps its old bits only where pz is 0, and qH keeps its old bits only where pz is 1.
        // Both are then XORed with pR, and both reads must happen before pR is rebuilt as pr ^ pz.
        this.state.qW = this.state.qW & ~this.state.pz;
        this.state.qW = this.state.pR ^ this.state.qW;
        this.state.qH = this.state.qH & this.state.pz;
        this.state.qH = this.state.pR ^ this.state.qH;
        this.state.pR = this.state.pr ^ this.state.pz;
        this.state.qq = this.state.pR ^ this.state.qq;
        this.state.qt = this.state.oT & ~this.state.qq;
        // pZ, pP and qf receive the same pb & pR value and then go different ways: pZ toward op
        // and pj, pP toward qo, and qf toward qj and op.
        this.state.pZ = this.state.pb & this.state.pR;
        this.state.pP = this.state.pb & this.state.pR;
        this.state.qf = this.state.pb & this.state.pR;
        this.state.qf = this.state.qd ^ this.state.qf;
        this.state.qf = this.state.qf & this.state.oT;
        this.state.qf = this.state.qj ^ this.state.qf;
        this.state.qf = this.state.op & ~this.state.qf;
        // pR is rebuilt from itself as pb & ~pR, then XORed with pr. With pb = 1010, pR = 0110 and
        // pr = 0011, this gives 1000 and then 1011.
        this.state.pR = this.state.pb & ~this.state.pR;
        this.state.pR = this.state.pr ^ this.state.pR;
        this.state.qt = this.state.pR ^ this.state.qt;
        this.state.qj = this.state.pb & ~this.state.pz;
        this.state.qj = this.state.pz ^ this.state.qj;
        this.state.pV = this.state.pz & ~this.state.pV;
        this.state.pV = this.state.pW ^ this.state.pV;
        this.state.qg = this.state.pz & ~this.state.qg;
        this.state.qg = this.state.qa ^ this.state.qg;
        this.state.qg = this.state.op & this.state.qg;
        this.state.qg = this.state.qH ^ this.state.qg;
        // oU and oQ take in the qg and qv terms. oQ is read at once to build qv and qW. oU is next
        // used in the oE-dependent block.
        this.state.oU = this.state.qg ^ this.state.oU;
        this.state.qv = this.state.qv & ~this.state.pz;
        this.state.qv = this.state.qa ^ this.state.qv;
        this.state.qv = this.state.op & this.state.qv;
        this.state.qv = this.state.qW ^ this.state.qv;
        this.state.oQ = this.state.qv ^ this.state.oQ;
        this.state.qv = this.state.oQ | this.state.pY;
        this.state.qW = this.state.oQ | this.state.oY;
        // qa = pz | pr is a shared term read by qo, pZ and qt, and much later by qM. qo is folded
        // into pX and pQ before being rebuilt as pb & qa.
        this.state.qa = this.state.pz | this.state.pr;
        this.state.qo = this.state.qa ^ this.state.qo;
        this.state.pX = this.state.qo ^ this.state.pX;
        this.state.pQ = this.state.qo ^ this.state.pQ;
        this.state.pQ = this.state.op & this.state.pQ;
        this.state.qo = this.state.pb & this.state.qa;
        this.state.qo = this.state.qd ^ this.state.qo;
        this.state.qg = this.state.qo & this.state.oT;
        this.state.pZ = this.state.qa ^ this.state.pZ;
        this.state.pZ = this.state.oT & ~this.state.pZ;
        this.state.pZ = this.state.pR ^ this.state.pZ;
        this.state.pZ = this.state.op & ~this.state.pZ;
        this.state.pZ = this.state.qt ^ this.state.pZ;
        // pj clears pZ bit by bit wherever pj is 1. pZ is then finished by XOR with qq before it
        // lands in pw.
        this.state.pZ = this.state.pZ & ~this.state.pj;
        this.state.qt = this.state.qa & ~this.state.pz;
        this.state.qH = this.state.pb & ~this.state.qt;
        this.state.qH = this.state.oT & ~this.state.qH;
        this.state.pW = this.state.pb & ~this.state.qt;
        this.state.pW = this.state.qd ^ this.state.pW;
        this.state.pW = this.state.pW & ~this.state.oT;
        this.state.pW = this.state.qo ^ this.state.pW;
        this.state.pW = this.state.op & ~this.state.pW;
        this.state.pI = this.state.qt ^ this.state.pI;
        this.state.pI = this.state.oT | this.state.pI;
        this.state.pI = this.state.qq ^ this.state.pI;
        this.state.qq = this.state.pz & ~this.state.pr;
        // qo and qq get the same pb & qq value. The copy into qo must come first, because qq
        // reassigns itself in place on the next line.
        this.state.qo = this.state.pb & this.state.qq;
        this.state.qq = this.state.pb & this.state.qq;
        this.state.qq = this.state.qt ^ this.state.qq;
        this.state.qq = this.state.oT & ~this.state.qq;
        this.state.qq = this.state.pR ^ this.state.qq;
        this.state.qq = this.state.op & this.state.qq;
        this.state.qq = this.state.pI ^ this.state.qq;
        this.state.pZ = this.state.qq ^ this.state.pZ;
        // pw changes only here. Reads of pw above this point, such as the pS split and the qZ/pP
        // steps, see its incoming value; later reads of pw in the pg block see this one.
        this.state.pw = this.state.pZ ^ this.state.pw;
        this.state.qP = this.state.pz & ~this.state.qP;
        this.state.qP = this.state.qu ^ this.state.qP;
        this.state.qP = this.state.op & ~this.state.qP;
        this.state.qP = this.state.pV ^ this.state.qP;
        this.state.qP = this.state.qP ^ this.state.oC;
        // pG keeps its old bits only where pz is 1 before pD and op are applied. pD is then
        // rebuilt as pb & pz, after pG has read it.
        this.state.pG = this.state.pG & this.state.pz;
        this.state.pG = this.state.pD ^ this.state.pG;
        this.state.pG = this.state.op & ~this.state.pG;
        this.state.pD = this.state.pb & this.state.pz;
        this.state.qB = this.state.pz & ~this.state.qB;
        this.state.qB = this.state.qz ^ this.state.qB;
        this.state.pG = this.state.qB ^ this.state.pG;
        // pe absorbs pG. The run that follows pairs the new pe with pm, oW, pN and qR, and with
        // the qw, qc, pF and pT terms set at the top. qR, pN, qw and pF are each read in this run
        // before being overwritten within it.
        this.state.pe = this.state.pG ^ this.state.pe;
        this.state.pG = this.state.pe | this.state.pN;
        this.state.pG = this.state.pm ^ this.state.pG;
        this.state.pT = this.state.pe | this.state.pT;
        this.state.pT = this.state.qR ^ this.state.pT;
        this.state.qB = this.state.oW & ~this.state.pe;
        this.state.qB = this.state.qw ^ this.state.qB;
        this.state.qz = this.state.pe | this.state.qc;
        this.state.qz = this.state.qR ^ this.state.qz;
        this.state.pV = this.state.qR & ~this.state.pe;
        this.state.pV = this.state.pF ^ this.state.pV;
        this.state.pF = this.state.pe | this.state.pm;
        this.state.pF = this.state.pm ^ this.state.pF;
        this.state.qu = this.state.pN & ~this.state.pe;
        this.state.pZ = this.state.qR ^ this.state.pe;
        this.state.qq = this.state.pm & ~this.state.pe;
        this.state.qq = this.state.qw ^ this.state.qq;
        this.state.qw = this.state.qc & ~this.state.pe;
        this.state.pI = this.state.oW & ~this.state.pe;
        this.state.pR = this.state.pe | this.state.qR;
        this.state.qt = this.state.pm & ~this.state.pe;
        this.state.qt = this.state.pm ^ this.state.qt;
        this.state.pN = this.state.pN & ~this.state.pe;
        this.state.pN = this.state.qR ^ this.state.pN;
        this.state.qR = this.state.oW & ~this.state.pe;
        this.state.qR = this.state.pm ^ this.state.qR;
        this.state.qd = this.state.pm & ~this.state.pe;
        this.state.qU = this.state.pe | this.state.oW;
        // qM = pr & pz starts the block that reaches py, oA and oy. The next line's qe reduces to
        // pz & ~pr. Example: pz = 1100 and pr = 1010 give qM = 1000 and qe = 0100.
        this.state.qM = this.state.pr & this.state.pz;
        this.state.qe = this.state.pz & ~this.state.qM;
        this.state.qL = this.state.qe ^ this.state.qL;
        this.state.qL = this.state.oT & ~this.state.qL;
        this.state.qL = this.state.qZ ^ this.state.qL;
        this.state.qL = this.state.op & this.state.qL;
        this.state.qo = this.state.qe ^ this.state.qo;
        this.state.qH = this.state.qo ^ this.state.qH;
        this.state.qH = this.state.op & ~this.state.qH;
        this.state.qo = this.state.qM & this.state.oT;
        this.state.qo = this.state.pP ^ this.state.qo;
        this.state.qo = this.state.op & this.state.qo;
        this.state.qo = this.state.pX ^ this.state.qo;
        // pj acts as an OR mask here on qo, and a few lines later on qf: wherever pj is 1, these
        // terms are forced to 1.
        this.state.qo = this.state.pj | this.state.qo;
        this.state.pD = this.state.qM ^ this.state.pD;
        this.state.pD = this.state.oT | this.state.pD;
        this.state.pX = this.state.qM ^ this.state.pb;
        this.state.pD = this.state.pX ^ this.state.pD;
        this.state.qf = this.state.pD ^ this.state.qf;
        this.state.qf = this.state.pj | this.state.qf;
        this.state.pX = this.state.pX ^ this.state.oT;
        this.state.pQ = this.state.pX ^ this.state.pQ;
        this.state.qo = this.state.pQ ^ this.state.qo;
        // py absorbs the qo term. py later gates the terms built from pc and ow.
        this.state.py = this.state.qo ^ this.state.py;
        this.state.qo = this.state.qM & ~this.state.oT;
        this.state.qM = this.state.pb & this.state.qM;
        this.state.qM = this.state.qa ^ this.state.qM;
        this.state.qo = this.state.qM ^ this.state.qo;
        this.state.pW = this.state.qo ^ this.state.pW;
        this.state.qf = this.state.pW ^ this.state.qf;
        // oA absorbs qf. oA is then read as a mask on qc in the pu block, and on qT, ru and qw in
        // the oI block.
        this.state.oA = this.state.qf ^ this.state.oA;
        this.state.qg = this.state.qM ^ this.state.qg;
        this.state.qH = this.state.qg ^ this.state.qH;
        this.state.qg = this.state.oT & ~this.state.pz;
        this.state.qg = this.state.qj ^ this.state.qg;
        this.state.qL = this.state.qg ^ this.state.qL;
        this.state.qL = this.state.qL & ~this.state.pj;
        this.state.qL = this.state.qH ^ this.state.qL;
        this.state.oy = this.state.qL ^ this.state.oy;
        // oy has just absorbed qL. qL and qg both become oG | oy, and qH is oy & ~oG. With oG =
        // 0011 and oy = 0101, these are 0111, 0111 and 0100.
        this.state.qL = this.state.oG | this.state.oy;
        this.state.qH = this.state.oy & ~this.state.oG;
        this.state.qg = this.state.oG | this.state.oy;
        // This line still reads the incoming oC. qX is gated by pa and joins pS, which is then
        // folded into oX.
        this.state.qX = this.state.oC & this.state.qX;
        this.state.qX = this.state.qV ^ this.state.qX;
        this.state.qX = this.state.pa & ~this.state.qX;
        this.state.qX = this.state.qN ^ this.state.qX;
        this.state.pS = this.state.qX ^ this.state.pS;
        // oX absorbs pS. From here, oX, oz, pt, or and oP build a family of masks. oC is
        // reassigned for the first time a few lines down, so any later read of oC sees derived
        // values.
        this.state.oX = this.state.pS ^ this.state.oX;
        this.state.pS = this.state.oX ^ this.state.oz;
        this.state.qN = this.state.pt & this.state.pS;
        this.state.qV = this.state.pS | this.state.or;
        this.state.oC = this.state.pt & ~this.state.pS;
        this.state.oC = this.state.pS ^ this.state.oC;
        this.state.oC = this.state.oC & ~this.state.or;
        this.state.qj = this.state.pt & this.state.pS;
        this.state.qj = this.state.oz ^ this.state.qj;
        this.state.qj = this.state.qj & this.state.oP;
        this.state.pS = this.state.pS ^ this.state.pt;
        this.state.qM = this.state.oz & ~this.state.oX;
        this.state.qf = this.state.pt & this.state.qM;
        this.state.qf = this.state.oz ^ this.state.qf;
        this.state.qf = this.state.or | this.state.qf;
        this.state.pW = this.state.pt & this.state.qM;
        this.state.pW = this.state.pW & ~this.state.or;
        this.state.qN = this.state.qM ^ this.state.qN;
        this.state.qN = this.state.qN & ~this.state.or;
        // qM = oX & ~oz here; together with pD = oX | oz and qB = oz & oX further down, the three
        // give the difference, union and intersection of the same two fields.
        this.state.qM = this.state.oX & ~this.state.oz;
        this.state.qo = this.state.pt & this.state.qM;
        this.state.qa = this.state.or & this.state.qo;
        this.state.qa = this.state.qo ^ this.state.qa;
        this.state.qa = this.state.oP & ~this.state.qa;
        this.state.pW = this.state.qo ^ this.state.pW;
        this.state.pW = this.state.pW & this.state.oP;
        // pQ and qM take the same pt & qM value. pQ goes on to qN, and qM is later mixed with qB
        // under or.
        this.state.pQ = this.state.pt & this.state.qM;
        this.state.qM = this.state.pt & this.state.qM;
        this.state.pX = this.state.pt & ~this.state.oX;
        this.state.pD = this.state.oX | this.state.oz;
        this.state.pP = this.state.pt & this.state.pD;
        this.state.qf = this.state.pP ^ this.state.qf;
        this.state.pP = this.state.pt & ~this.state.pD;
        this.state.qe = this.state.or | this.state.pP;
        this.state.qe = this.state.pS ^ this.state.qe;
        this.state.pW = this.state.qe ^ this.state.pW;
        this.state.qe = this.state.pD & ~this.state.oz;
        this.state.pQ = this.state.qe ^ this.state.pQ;
        this.state.qN = this.state.pQ ^ this.state.qN;
        this.state.qN = this.state.oP & ~this.state.qN;
        this.state.qN = this.state.qf ^ this.state.qN;
        this.state.pX = this.state.qe ^ this.state.pX;
        this.state.pX = this.state.or & ~this.state.pX;
        // rd keeps its old bits where oX is 1, is mixed with rb, and lands in oK. rb and rd are
        // both reassigned right after they are read here.
        this.state.rd = this.state.oX & this.state.rd;
        this.state.rd = this.state.rb ^ this.state.rd;
        this.state.oK = this.state.rd ^ this.state.oK;
        // Masks of oK, oS and ou follow. Example with oK = 1100, oS = 1010 and ou = 0110: rd =
        // 0100, rb = 0000, rd then becomes 0010, qf = 1000, and pQ = 1100 & ~1000 = 0100.
        this.state.rd = this.state.oK & ~this.state.oS;
        this.state.rb = this.state.rd & ~this.state.ou;
        this.state.rd = this.state.rd ^ this.state.ou;
        this.state.qf = this.state.oS & this.state.oK;
        this.state.pQ = this.state.oK & ~this.state.qf;
        this.state.qS = this.state.pQ ^ this.state.qS;
        this.state.pQ = this.state.qf ^ this.state.ou;
        this.state.qZ = this.state.qf & ~this.state.ou;
        this.state.qZ = this.state.qf ^ this.state.qZ;
        this.state.qf = this.state.ou | this.state.oK;
        this.state.qf = this.state.oS ^ this.state.qf;
        this.state.qD = this.state.oS & ~this.state.oK;
        this.state.rb = this.state.qD ^ this.state.rb;
        this.state.qD = this.state.oK & ~this.state.ou;
        this.state.qD = this.state.oK ^ this.state.qD;
        this.state.qs = this.state.oS ^ this.state.oK;
        this.state.qA = this.state.qs & ~this.state.ou;
        this.state.qy = this.state.oK | this.state.oS;
        this.state.pM = this.state.qy ^ this.state.pM;
        this.state.qC = this.state.qy & ~this.state.ou;
        this.state.qC = this.state.oK ^ this.state.qC;
        this.state.qA = this.state.qy ^ this.state.qA;
        this.state.qy = this.state.ou | this.state.oK;
        // qQ starts as ou | oK and is XORed with qs. That read must happen before the next line
        // rebuilds qs from pt and oX.
        this.state.qQ = this.state.ou | this.state.oK;
        this.state.qQ = this.state.qs ^ this.state.qQ;
        this.state.qs = this.state.pt & ~this.state.oX;
        this.state.qs = this.state.oX ^ this.state.qs;
        this.state.pX = this.state.qs ^ this.state.pX;
        this.state.qx = this.state.or & this.state.qs;
        this.state.qx = this.state.qs ^ this.state.qx;
        this.state.qs = this.state.qs | this.state.or;
        this.state.qs = this.state.pP ^ this.state.qs;
        this.state.qs = this.state.oP & ~this.state.qs;
        this.state.qs = this.state.pX ^ this.state.qs;
        this.state.qs = this.state.oH & this.state.qs;
        this.state.qs = this.state.qN ^ this.state.qs;
        // oO absorbs qs. oO then masks qg, and later qR, qt, pZ and qq in the pu block, and the oq
        // terms near the end.
        this.state.oO = this.state.qs ^ this.state.oO;
        this.state.qg = this.state.oO | this.state.qg;
        this.state.pE = this.state.oX & ~this.state.pE;
        this.state.pE = this.state.qK ^ this.state.pE;
        // ow absorbs pE. The masks below split ow against oS and pq. qs and qN both start as pq |
        // ow, and qs is then XORed with oS & ~ow.
        this.state.ow = this.state.pE ^ this.state.ow;
        this.state.pE = this.state.oS & this.state.ow;
        this.state.qK = this.state.pE & ~this.state.pq;
        this.state.qK = this.state.pE ^ this.state.qK;
        this.state.pE = this.state.py & this.state.ow;
        this.state.qs = this.state.pq | this.state.ow;
        this.state.qN = this.state.pq | this.state.ow;
        this.state.pX = this.state.oS & ~this.state.ow;
        this.state.qs = this.state.pX ^ this.state.qs;
        this.state.pX = this.state.oS & this.state.ow;
        this.state.pP = this.state.ow & ~this.state.pq;
        // ra repeats the pt & ~oX mask computed earlier, because pX, which held it, has since been
        // overwritten. ra flows through or, oP and oH into pc.
        this.state.ra = this.state.pt & ~this.state.oX;
        this.state.ql = this.state.or & ~this.state.ra;
        this.state.ql = this.state.oX ^ this.state.ql;
        this.state.ql = this.state.oP & this.state.ql;
        this.state.ql = this.state.qx ^ this.state.ql;
        this.state.ql = this.state.oH & ~this.state.ql;
        this.state.ra = this.state.ra & ~this.state.or;
        this.state.ra = this.state.qo ^ this.state.ra;
        this.state.ra = this.state.oP & ~this.state.ra;
        this.state.ra = this.state.oC ^ this.state.ra;
        this.state.ra = this.state.oH & this.state.ra;
        this.state.ra = this.state.pW ^ this.state.ra;
        // pc absorbs ra. The long run that follows builds many r-named and q-named terms from pc,
        // py, ow, ps and pA, several gated by oM. Many of them are held unchanged until oE is
        // known, and the oE-dependent block then combines them.
        this.state.pc = this.state.ra ^ this.state.pc;
        this.state.ra = this.state.ps ^ this.state.pc;
        this.state.pW = this.state.ra & ~this.state.pA;
        this.state.oC = this.state.py & this.state.pc;
        // qo = ow ^ pc. qx adds py, and qk takes the py bits outside qo, then XORs with ow.
        // Example: ow = 1100, pc = 1010 and py = 0011 give qo = 0110, qx = 0101 and qk = 0001 ^
        // 1100 = 1101.
        this.state.qo = this.state.ow ^ this.state.pc;
        this.state.qx = this.state.qo ^ this.state.py;
        this.state.qk = this.state.py & ~this.state.qo;
        this.state.qk = this.state.ow ^ this.state.qk;
        this.state.qF = this.state.pc | this.state.ps;
        this.state.re = this.state.pA | this.state.pc;
        this.state.rc = this.state.pc & ~this.state.ow;
        this.state.oC = this.state.rc ^ this.state.oC;
        this.state.qn = this.state.py & this.state.rc;
        this.state.qn = this.state.pc ^ this.state.qn;
        this.state.qr = this.state.py & ~this.state.rc;
        this.state.qr = this.state.ow ^ this.state.qr;
        this.state.qr = this.state.oM & this.state.qr;
        this.state.rf = this.state.pc & ~this.state.rc;
        this.state.rg = this.state.ow & this.state.pc;
        this.state.rg = this.state.py & this.state.rg;
        // rh = ow & ~pc is the base of ri, rj, rk, rm, rn, ro, rp and qo, each cut from py and rh.
        // ri and rj share the py & ~rh mask but diverge through qo and rq.
        this.state.rh = this.state.ow & ~this.state.pc;
        this.state.ri = this.state.py & ~this.state.rh;
        this.state.ri = this.state.qo ^ this.state.ri;
        this.state.rj = this.state.py & ~this.state.rh;
        this.state.rk = this.state.pc | this.state.rh;
        // rl and rk take the same py & rk value. rl is held for the oE step, while rk continues
        // through rc and oM.
        this.state.rl = this.state.py & this.state.rk;
        this.state.rk = this.state.py & this.state.rk;
        this.state.rk = this.state.rc ^ this.state.rk;
        this.state.rk = this.state.oM & this.state.rk;
        this.state.rm = this.state.py & this.state.rh;
        this.state.rm = this.state.oM & ~this.state.rm;
        this.state.rn = this.state.py & this.state.rh;
        this.state.rn = this.state.rh ^ this.state.rn;
        this.state.rn = this.state.oM & ~this.state.rn;
        this.state.ro = this.state.py & ~this.state.rh;
        this.state.ro = this.state.rh ^ this.state.ro;
        this.state.rp = this.state.py & this.state.rh;
        this.state.rp = this.state.qo ^ this.state.rp;
        this.state.qo = this.state.py & this.state.rh;
        this.state.qo = this.state.rf ^ this.state.qo;
        this.state.rf = this.state.py & this.state.pc;
        this.state.rf = this.state.pc ^ this.state.rf;
        this.state.rf = this.state.oM & this.state.rf;
        this.state.rq = this.state.ow | this.state.pc;
        this.state.rj = this.state.rq ^ this.state.rj;
        this.state.rq = this.state.py & ~this.state.rq;
        this.state.rq = this.state.pc ^ this.state.rq;
        // pK keeps its old bits where oX is 1, is mixed with qh, and lands in pu. pu then anchors
        // the next long block, together with oY, oQ, os and oO.
        this.state.pK = this.state.pK & this.state.oX;
        this.state.pK = this.state.qh ^ this.state.pK;
        this.state.pu = this.state.pK ^ this.state.pu;
        // pR was last set to pe | qR in the pe run. OR with pu and XOR with pN turn it into the
        // term read at the qq step.
        this.state.pR = this.state.pu | this.state.pR;
        this.state.pR = this.state.pN ^ this.state.pR;
        this.state.pK = this.state.pu & ~this.state.oY;
        this.state.qh = this.state.pK & ~this.state.oQ;
        this.state.qh = this.state.pK ^ this.state.qh;
        this.state.rr = this.state.qh | this.state.os;
        this.state.pK = this.state.oQ | this.state.pK;
        this.state.pK = this.state.pu ^ this.state.pK;
        this.state.pK = this.state.os & ~this.state.pK;
        this.state.qd = this.state.pu & ~this.state.qd;
        this.state.qd = this.state.pG ^ this.state.qd;
        this.state.qd = this.state.os & this.state.qd;
        this.state.pF = this.state.pu & ~this.state.pF;
        this.state.pF = this.state.pN ^ this.state.pF;
        this.state.qd = this.state.pF ^ this.state.qd;
        this.state.pG = this.state.pu & ~this.state.pm;
        this.state.pG = this.state.qz ^ this.state.pG;
        this.state.pG = this.state.pG ^ this.state.os;
        this.state.rs = this.state.qU & ~this.state.pu;
        this.state.rs = this.state.pZ ^ this.state.rs;
        this.state.qU = this.state.pu & this.state.qU;
        this.state.qU = this.state.qu ^ this.state.qU;
        this.state.qB = this.state.qB & this.state.pu;
        this.state.qB = this.state.qc ^ this.state.qB;
        this.state.qB = this.state.os | this.state.qB;
        this.state.qB = this.state.rs ^ this.state.qB;
        this.state.pZ = this.state.pu & this.state.pZ;
        this.state.pZ = this.state.qw ^ this.state.pZ;
        this.state.pZ = this.state.pZ & ~this.state.os;
        this.state.qw = this.state.pu | this.state.os;
        this.state.qw = this.state.qh ^ this.state.qw;
        this.state.qR = this.state.qR & this.state.pu;
        this.state.qR = this.state.os | this.state.qR;
        this.state.qR = this.state.qU ^ this.state.qR;
        this.state.qR = this.state.oO | this.state.qR;
        this.state.qR = this.state.qd ^ this.state.qR;
        // oZ absorbs qR. Its new value is read only after oJ and oR are known, in the oR/oJ/oZ
        // masks.
        this.state.oZ = this.state.qR ^ this.state.oZ;
        // qR is reused from here as oY & pu. qd, qU, rs and qh each start from qR & ~oQ and then
        // go separate ways.
        this.state.qR = this.state.oY & this.state.pu;
        this.state.qd = this.state.qR & ~this.state.oQ;
        this.state.qU = this.state.qR & ~this.state.oQ;
        this.state.rs = this.state.qR & ~this.state.oQ;
        this.state.rs = this.state.rs & ~this.state.os;
        this.state.rs = this.state.qh ^ this.state.rs;
        this.state.qh = this.state.qR & ~this.state.oQ;
        // qc is rebuilt as pu ^ oY. Its value from the top of the method was already consumed in
        // the pe run.
        this.state.qc = this.state.pu ^ this.state.oY;
        this.state.qd = this.state.qc ^ this.state.qd;
        this.state.qd = this.state.os & this.state.qd;
        this.state.rt = this.state.qc & ~this.state.oQ;
        this.state.ru = this.state.qc ^ this.state.oQ;
        this.state.pK = this.state.ru ^ this.state.pK;
        this.state.ru = this.state.qt & this.state.pu;
        this.state.ru = this.state.qu ^ this.state.ru;
        this.state.qt = this.state.qt & this.state.pu;
        this.state.qt = this.state.pT ^ this.state.qt;
        this.state.qt = this.state.qt | this.state.os;
        this.state.qt = this.state.ru ^ this.state.qt;
        this.state.qt = this.state.qt & ~this.state.oO;
        // ru = oY & ~pu, and pT = oY & ~ru, which reduces to oY & pu. Example: oY = 1100 and pu =
        // 1010 give ru = 0100 and pT = 1000.
        this.state.ru = this.state.oY & ~this.state.pu;
        this.state.pT = this.state.oY & ~this.state.ru;
        this.state.qW = this.state.pT ^ this.state.qW;
        this.state.qU = this.state.pT ^ this.state.qU;
        this.state.qu = this.state.os & ~this.state.qU;
        this.state.qT = this.state.qU ^ this.state.qT;
        this.state.qU = this.state.oQ | this.state.pT;
        this.state.qU = this.state.qc ^ this.state.qU;
        this.state.qd = this.state.qU ^ this.state.qd;
        // qU is started twice from oQ | pT. The first result was folded into qd on the line above,
        // so this second start is fresh, and this time it is mixed with oY, os and qW.
        this.state.qU = this.state.oQ | this.state.pT;
        this.state.qU = this.state.oY ^ this.state.qU;
        this.state.qU = this.state.os & ~this.state.qU;
        this.state.qU = this.state.qW ^ this.state.qU;
        this.state.pT = this.state.oQ | this.state.pT;
        this.state.pT = this.state.qR ^ this.state.pT;
        this.state.pU = this.state.pT ^ this.state.pU;
        this.state.qR = this.state.ru & ~this.state.oQ;
        this.state.qR = this.state.oY ^ this.state.qR;
        this.state.qW = this.state.os | this.state.qR;
        this.state.qW = this.state.oY ^ this.state.qW;
        this.state.qR = this.state.os & this.state.qR;
        this.state.rv = this.state.ru ^ this.state.oQ;
        this.state.pH = this.state.rv ^ this.state.pH;
        this.state.rv = this.state.oQ | this.state.ru;
        this.state.rv = this.state.qc ^ this.state.rv;
        this.state.qc = this.state.os & this.state.rv;
        this.state.qc = this.state.oA | this.state.qc;
        this.state.qR = this.state.rv ^ this.state.qR;
        this.state.pV = this.state.pu | this.state.pV;
        this.state.pV = this.state.qz ^ this.state.pV;
        this.state.pV = this.state.pV & ~this.state.os;
        this.state.pV = this.state.pF ^ this.state.pV;
        this.state.qt = this.state.pV ^ this.state.qt;
        // op absorbs qt. The earlier reads of op in the pz block saw its incoming value, while the
        // pr & ~op step below sees this one.
        this.state.op = this.state.qt ^ this.state.op;
        this.state.qt = this.state.oQ | this.state.pu;
        this.state.qt = this.state.ru ^ this.state.qt;
        this.state.ru = this.state.pu | this.state.oY;
        this.state.qh = this.state.ru ^ this.state.qh;
        this.state.qu = this.state.qh ^ this.state.qu;
        this.state.rr = this.state.ru ^ this.state.rr;
        this.state.rt = this.state.ru ^ this.state.rt;
        this.state.rt = this.state.os & ~this.state.rt;
        this.state.rt = this.state.pT ^ this.state.rt;
        this.state.ru = this.state.os & ~this.state.ru;
        this.state.ru = this.state.qt ^ this.state.ru;
        this.state.pI = this.state.pI & this.state.pu;
        this.state.pZ = this.state.pI ^ this.state.pZ;
        this.state.pZ = this.state.oO | this.state.pZ;
        this.state.pZ = this.state.pG ^ this.state.pZ;
        // oD absorbs pZ. The opening XOR chain reads oD, so the next call starts from this value,
        // and the pb block below also reads it.
        this.state.oD = this.state.pZ ^ this.state.oD;
        this.state.qq = this.state.qq & ~this.state.pu;
        this.state.qq = this.state.pN ^ this.state.qq;
        this.state.qq = this.state.qq & ~this.state.os;
        this.state.qq = this.state.pR ^ this.state.qq;
        this.state.qq = this.state.qq & ~this.state.oO;
        this.state.qq = this.state.qB ^ this.state.qq;
        // qq is finished by XOR with oH, which is one of the reads that need oH's incoming value.
        // oH is reassigned a few lines down, after its last such read in the qj step.
        this.state.qq = this.state.qq ^ this.state.oH;
        // qB = oz & oX. pR is then gated by or and oP, qM joins qB under or, and oH is rebuilt
        // from pt, qB, or and pS before folding into pR.
        this.state.qB = this.state.oz & this.state.oX;
        this.state.pR = this.state.oz & ~this.state.qB;
        this.state.pR = this.state.pt & ~this.state.pR;
        this.state.pR = this.state.qe ^ this.state.pR;
        this.state.pR = this.state.or & ~this.state.pR;
        this.state.pR = this.state.oP & ~this.state.pR;
        this.state.qM = this.state.qB ^ this.state.qM;
        this.state.qM = this.state.or | this.state.qM;
        this.state.qM = this.state.oX ^ this.state.qM;
        this.state.qj = this.state.qM ^ this.state.qj;
        this.state.qj = this.state.oH & ~this.state.qj;
        this.state.oH = this.state.pt & ~this.state.qB;
        this.state.oH = this.state.or & ~this.state.oH;
        this.state.oH = this.state.pS ^ this.state.oH;
        this.state.pR = this.state.oH ^ this.state.pR;
        this.state.ql = this.state.pR ^ this.state.ql;
        this.state.pi = this.state.ql ^ this.state.pi;
        // pi has just absorbed ql, and ql is rebuilt as ow & ~pi. Many of the terms below start
        // from ql, ow ^ pi, ow | pi or pi & ~ow. Example: ow = 1100 and pi = 1010 give ql = 0100,
        // qt = 0110, qh = 1000, pS = 1110 and pF = 0010.
        this.state.ql = this.state.ow & ~this.state.pi;
        this.state.pR = this.state.oS & this.state.ql;
        this.state.oH = this.state.oS & ~this.state.ql;
        this.state.oH = this.state.oH & ~this.state.pq;
        this.state.pS = this.state.oS & this.state.ql;
        // pL, set near the top to oS & ~pq, now takes in pS = oS & ql by XOR.
        this.state.pL = this.state.pS ^ this.state.pL;
        this.state.qM = this.state.ow & ~this.state.ql;
        this.state.qe = this.state.oS & ~this.state.qM;
        this.state.pP = this.state.qM ^ this.state.pP;
        this.state.pN = this.state.pq | this.state.qM;
        this.state.pN = this.state.qM ^ this.state.pN;
        this.state.pZ = this.state.qM & ~this.state.pq;
        this.state.qM = this.state.oS & ~this.state.qM;
        this.state.pG = this.state.oS & ~this.state.ql;
        this.state.pX = this.state.ql ^ this.state.pX;
        this.state.pI = this.state.pX & ~this.state.pq;
        this.state.qt = this.state.pi ^ this.state.ow;
        this.state.qM = this.state.qt ^ this.state.qM;
        this.state.pZ = this.state.qM ^ this.state.pZ;
        this.state.qM = this.state.oS & ~this.state.qt;
        this.state.pT = this.state.oS & this.state.pi;
        this.state.pT = this.state.qt ^ this.state.pT;
        this.state.pT = this.state.pT ^ this.state.pq;
        this.state.qh = this.state.pi & this.state.ow;
        this.state.pV = this.state.oS & this.state.qh;
        this.state.qe = this.state.qh ^ this.state.qe;
        this.state.qe = this.state.qe & ~this.state.pq;
        this.state.qe = this.state.pS ^ this.state.qe;
        this.state.qh = this.state.oS & this.state.qh;
        // pS is reassigned to ow | pi only after qe has read its oS & ql value. pR and pV are
        // built from the new pS right after.
        this.state.pS = this.state.ow | this.state.pi;
        this.state.pR = this.state.pS ^ this.state.pR;
        this.state.pV = this.state.pS ^ this.state.pV;
        this.state.pV = this.state.pq & ~this.state.pV;
        this.state.pV = this.state.pX ^ this.state.pV;
        this.state.pX = this.state.oS & ~this.state.pS;
        this.state.pF = this.state.pi & ~this.state.ow;
        this.state.qz = this.state.oS & this.state.pF;
        this.state.qz = this.state.qt ^ this.state.qz;
        this.state.oH = this.state.qz ^ this.state.oH;
        this.state.qz = this.state.oS & this.state.pF;
        this.state.qz = this.state.pS ^ this.state.qz;
        this.state.qz = this.state.pq & ~this.state.qz;
        this.state.pS = this.state.ow | this.state.pF;
        this.state.qM = this.state.pS ^ this.state.qM;
        this.state.pI = this.state.qM ^ this.state.pI;
        this.state.pX = this.state.pS ^ this.state.pX;
        this.state.qM = this.state.pX & ~this.state.pq;
        this.state.qM = this.state.pR ^ this.state.qM;
        this.state.qz = this.state.pX ^ this.state.qz;
        this.state.pG = this.state.pS ^ this.state.pG;
        this.state.pG = this.state.pG & ~this.state.pq;
        this.state.pG = this.state.qh ^ this.state.pG;
        this.state.pF = this.state.oS & ~this.state.pF;
        this.state.pF = this.state.ql ^ this.state.pF;
        this.state.qN = this.state.pF ^ this.state.qN;
        // qB becomes pt & ~qB and is XORed with pD, which still holds oX | oz. The result passes
        // through qV, qa and qj into pg.
        this.state.qB = this.state.pt & ~this.state.qB;
        this.state.qB = this.state.pD ^ this.state.qB;
        this.state.qV = this.state.qB ^ this.state.qV;
        this.state.qa = this.state.qV ^ this.state.qa;
        this.state.qj = this.state.qa ^ this.state.qj;
        // pg absorbs qj. The block below pairs pg with the po/ou masks built earlier (pO, qE, qm,
        // qY, pJ, pY) and with oQ, oY and pw, and it feeds oJ, ov and pj.
        this.state.pg = this.state.qj ^ this.state.pg;
        this.state.qj = this.state.pg & this.state.pO;
        this.state.qj = this.state.oQ | this.state.qj;
        this.state.qa = this.state.pg & this.state.pO;
        this.state.qa = this.state.pY ^ this.state.qa;
        this.state.qV = this.state.pg & ~this.state.qE;
        this.state.qV = this.state.qV & ~this.state.oQ;
        this.state.qB = this.state.pg & this.state.ou;
        this.state.qB = this.state.po ^ this.state.qB;
        this.state.qB = this.state.qB & ~this.state.oQ;
        this.state.pD = this.state.pg & ~this.state.pJ;
        this.state.pD = this.state.ou ^ this.state.pD;
        this.state.ql = this.state.pg & this.state.qY;
        this.state.ql = this.state.ql & ~this.state.oQ;
        this.state.ql = this.state.qa ^ this.state.ql;
        this.state.ql = this.state.ql | this.state.oY;
        this.state.qa = this.state.pg & this.state.qY;
        this.state.qa = this.state.pY ^ this.state.qa;
        this.state.qa = this.state.oQ & ~this.state.qa;
        this.state.pJ = this.state.pg & ~this.state.pJ;
        this.state.pJ = this.state.pO ^ this.state.pJ;
        this.state.qh = this.state.pg & ~this.state.qY;
        this.state.qm = this.state.pg & ~this.state.qm;
        this.state.qm = this.state.ou ^ this.state.qm;
        this.state.qm = this.state.oQ | this.state.qm;
        this.state.qm = this.state.po ^ this.state.qm;
        this.state.qm = this.state.qm & ~this.state.oY;
        this.state.pS = this.state.pg & this.state.ou;
        this.state.pS = this.state.qE ^ this.state.pS;
        this.state.pX = this.state.oQ & ~this.state.pS;
        this.state.pS = this.state.oQ & this.state.pS;
        // pY is updated in place with pg before pS, pR and qt read it. Lines above this one still
        // see the old pY.
        this.state.pY = this.state.pY ^ this.state.pg;
        this.state.pS = this.state.pY ^ this.state.pS;
        this.state.pR = this.state.pY & ~this.state.oQ;
        this.state.qt = this.state.oQ | this.state.pY;
        this.state.qt = this.state.pD ^ this.state.qt;
        this.state.pD = this.state.pg & this.state.qE;
        this.state.rv = this.state.pD & ~this.state.oQ;
        this.state.rv = this.state.qh ^ this.state.rv;
        this.state.rv = this.state.pw | this.state.rv;
        this.state.pD = this.state.pD & ~this.state.oQ;
        this.state.pD = this.state.po ^ this.state.pD;
        this.state.pD = this.state.pD & ~this.state.oY;
        this.state.qE = this.state.pg & this.state.qE;
        this.state.qE = this.state.pO ^ this.state.qE;
        this.state.pO = this.state.qE & ~this.state.oQ;
        this.state.pO = this.state.pY ^ this.state.pO;
        this.state.pD = this.state.pO ^ this.state.pD;
        this.state.qj = this.state.qE ^ this.state.qj;
        this.state.ql = this.state.qj ^ this.state.ql;
        this.state.rv = this.state.ql ^ this.state.rv;
        // oJ absorbs rv. rv, ql and qj are then rebuilt from oZ and oJ, with rv and qj both set to
        // oZ & ~oJ.
        this.state.oJ = this.state.rv ^ this.state.oJ;
        this.state.rv = this.state.oZ & ~this.state.oJ;
        this.state.ql = this.state.oZ & this.state.oJ;
        this.state.qj = this.state.oZ & ~this.state.oJ;
        this.state.qa = this.state.qE ^ this.state.qa;
        this.state.qa = this.state.oY | this.state.qa;
        this.state.qa = this.state.pS ^ this.state.qa;
        this.state.pS = this.state.pg & this.state.po;
        this.state.pS = this.state.ou ^ this.state.pS;
        this.state.qv = this.state.pS ^ this.state.qv;
        this.state.qm = this.state.qv ^ this.state.qm;
        this.state.qv = this.state.qY ^ this.state.pg;
        this.state.pX = this.state.qv ^ this.state.pX;
        this.state.pX = this.state.pX & ~this.state.oY;
        this.state.pX = this.state.qV ^ this.state.pX;
        this.state.pX = this.state.pX | this.state.pw;
        this.state.pX = this.state.pD ^ this.state.pX;
        this.state.pX = this.state.pX ^ this.state.pt;
        this.state.qB = this.state.qv ^ this.state.qB;
        this.state.qB = this.state.qB | this.state.oY;
        this.state.qB = this.state.qt ^ this.state.qB;
        this.state.qB = this.state.qB & ~this.state.pw;
        this.state.qB = this.state.qa ^ this.state.qB;
        // ov absorbs qB. The early pp/pU steps read ov's incoming value, and the opening chain
        // reads this new value on the next call; the reads with pb below also see it.
        this.state.ov = this.state.qB ^ this.state.ov;
        this.state.qB = this.state.pg & ~this.state.ou;
        this.state.qB = this.state.qY ^ this.state.qB;
        this.state.pR = this.state.qB ^ this.state.pR;
        this.state.pR = this.state.pR | this.state.oY;
        this.state.pR = this.state.pJ ^ this.state.pR;
        this.state.pR = this.state.pR | this.state.pw;
        this.state.pR = this.state.qm ^ this.state.pR;
        // pj absorbs pR. pj's masking of pZ, qo, qf and qL above used its incoming value.
        this.state.pj = this.state.pR ^ this.state.pj;
        this.state.qG = this.state.oX & ~this.state.qG;
        this.state.qG = this.state.qI ^ this.state.qG;
        // pk absorbs qG, which was rebuilt from oX and qI. pk then masks re, pB, pJ and pW in the
        // oq block.
        this.state.pk = this.state.qG ^ this.state.pk;
        this.state.qO = this.state.qX ^ this.state.qO;
        // pl absorbs qO ^ qX. qO is then reused as pd ^ pl to start the pl/pd/oV/or/oN block that
        // ends in oI.
        this.state.pl = this.state.qO ^ this.state.pl;
        this.state.qO = this.state.pd ^ this.state.pl;
        this.state.qX = this.state.oV & this.state.qO;
        this.state.qX = this.state.or & this.state.qX;
        this.state.qX = this.state.qb ^ this.state.qX;
        this.state.qG = this.state.oV & this.state.qO;
        this.state.qI = this.state.qO ^ this.state.oV;
        this.state.pB = this.state.qI ^ this.state.pB;
        this.state.qI = this.state.or & ~this.state.qI;
        this.state.qI = this.state.qi ^ this.state.qI;
        this.state.qI = this.state.qI & ~this.state.oN;
        this.state.qI = this.state.pl ^ this.state.qI;
        this.state.qI = this.state.qI & ~this.state.pt;
        this.state.qJ = this.state.pl ^ this.state.qJ;
        this.state.pR = this.state.or & ~this.state.qJ;
        this.state.pR = this.state.qb ^ this.state.pR;
        this.state.pR = this.state.pR & ~this.state.oN;
        this.state.qJ = this.state.or & this.state.qJ;
        this.state.qb = this.state.oV & ~this.state.pl;
        this.state.qm = this.state.pd | this.state.pl;
        this.state.pJ = this.state.oV & ~this.state.qm;
        this.state.pJ = this.state.pl ^ this.state.pJ;
        this.state.qb = this.state.qm ^ this.state.qb;
        this.state.qb = this.state.or & ~this.state.qb;
        this.state.qm = this.state.oV & ~this.state.qm;
        this.state.qm = this.state.qO ^ this.state.qm;
        this.state.qm = this.state.qm & ~this.state.or;
        // qB = pl & ~pd, and qY = pl & ~qB, which reduces to pl & pd. With pl = 1100 and pd =
        // 1010, qB = 0100 and qY = 1000.
        this.state.qB = this.state.pl & ~this.state.pd;
        this.state.qY = this.state.pl & ~this.state.qB;
        this.state.qa = this.state.oV & ~this.state.qB;
        this.state.qa = this.state.pd ^ this.state.qa;
        this.state.qa = this.state.or & ~this.state.qa;
        this.state.qa = this.state.pJ ^ this.state.qa;
        this.state.qa = this.state.qa & ~this.state.oN;
        this.state.pJ = this.state.oV & this.state.qB;
        this.state.pJ = this.state.qB ^ this.state.pJ;
        this.state.qJ = this.state.pJ ^ this.state.qJ;
        this.state.qJ = this.state.oN | this.state.qJ;
        this.state.qp = this.state.qB ^ this.state.qp;
        this.state.qb = this.state.qp ^ this.state.qb;
        this.state.qb = this.state.qb & ~this.state.oN;
        this.state.qb = this.state.qX ^ this.state.qb;
        this.state.qb = this.state.qb & ~this.state.pt;
        this.state.qB = this.state.oV & ~this.state.qB;
        this.state.qB = this.state.qO ^ this.state.qB;
        this.state.qO = this.state.or & ~this.state.qB;
        this.state.qO = this.state.qi ^ this.state.qO;
        this.state.qO = this.state.oN & ~this.state.qO;
        this.state.qB = this.state.or & this.state.qB;
        // qi = pd & ~pl mirrors qB above. The qp built from it is pl | qi, which reduces to pl |
        // pd.
        this.state.qi = this.state.pd & ~this.state.pl;
        this.state.qX = this.state.or & this.state.qi;
        this.state.qX = this.state.qi ^ this.state.qX;
        this.state.qX = this.state.qX & ~this.state.oN;
        this.state.qp = this.state.pl | this.state.qi;
        this.state.pJ = this.state.oV & this.state.qp;
        this.state.pJ = this.state.qi ^ this.state.pJ;
        this.state.pJ = this.state.pJ & ~this.state.or;
        this.state.pJ = this.state.oN | this.state.pJ;
        this.state.pJ = this.state.pB ^ this.state.pJ;
        this.state.qb = this.state.pJ ^ this.state.qb;
        // oI absorbs qb. The next run uses oI to mask terms built in the pu block (qU, qW, qd, pU,
        // qT, ru and qw) and folds the results into ph, oN, pf and pb.
        this.state.oI = this.state.qb ^ this.state.oI;
        this.state.qU = this.state.qU & ~this.state.oI;
        this.state.qU = this.state.pK ^ this.state.qU;
        this.state.qc = this.state.qU ^ this.state.qc;
        this.state.ph = this.state.qc ^ this.state.ph;
        this.state.qW = this.state.oI | this.state.qW;
        this.state.qW = this.state.qR ^ this.state.qW;
        this.state.qd = this.state.qd & ~this.state.oI;
        this.state.qd = this.state.qu ^ this.state.qd;
        this.state.pU = this.state.oI | this.state.pU;
        this.state.pU = this.state.pH ^ this.state.pU;
        this.state.qT = this.state.qT & ~this.state.oI;
        this.state.qT = this.state.rt ^ this.state.qT;
        this.state.qT = this.state.oA | this.state.qT;
        this.state.qT = this.state.qW ^ this.state.qT;
        this.state.oN = this.state.qT ^ this.state.oN;
        this.state.ru = this.state.oI | this.state.ru;
        this.state.ru = this.state.rr ^ this.state.ru;
        this.state.ru = this.state.ru & ~this.state.oA;
        this.state.ru = this.state.pU ^ this.state.ru;
        this.state.pf = this.state.ru ^ this.state.pf;
        this.state.qw = this.state.oI | this.state.qw;
        this.state.qw = this.state.rs ^ this.state.qw;
        this.state.qw = this.state.qw & ~this.state.oA;
        this.state.qw = this.state.qd ^ this.state.qw;
        this.state.pb = this.state.qw ^ this.state.pb;
        // qw, qd and rs start from the same ov & pb. rs then becomes pb ^ (ov & pb), which is pb &
        // ~ov. Example: ov = 1100 and pb = 1010 give rs = 0010.
        this.state.qw = this.state.ov & this.state.pb;
        this.state.qd = this.state.ov & this.state.pb;
        this.state.rs = this.state.ov & this.state.pb;
        this.state.rs = this.state.pb ^ this.state.rs;
        this.state.ru = this.state.oD | this.state.pb;
        this.state.pU = this.state.pb ^ this.state.ov;
        this.state.pU = this.state.pU ^ this.state.oD;
        // rr = pd ^ (oV & qp) is shared by qm and qB, which continue through qJ, qa, qO and qI
        // into oE.
        this.state.rr = this.state.oV & this.state.qp;
        this.state.rr = this.state.pd ^ this.state.rr;
        this.state.qm = this.state.rr ^ this.state.qm;
        this.state.qJ = this.state.qm ^ this.state.qJ;
        this.state.qB = this.state.rr ^ this.state.qB;
        this.state.qa = this.state.qB ^ this.state.qa;
        this.state.qO = this.state.qB ^ this.state.qO;
        this.state.qI = this.state.qO ^ this.state.qI;
        // oE absorbs qI. The held terms from the pc/py block wait for this value: the next lines
        // gate oC, qn, rc, qo, pE, ro, rg, rh and qk by oE, then fold the results through oM and
        // oU into oR, oV, pr and pn.
        this.state.oE = this.state.qI ^ this.state.oE;
        this.state.oC = this.state.oE & this.state.oC;
        this.state.oC = this.state.rc ^ this.state.oC;
        this.state.oC = this.state.oM & ~this.state.oC;
        this.state.qn = this.state.qn | this.state.oE;
        this.state.qn = this.state.ro ^ this.state.qn;
        this.state.rc = this.state.pc | this.state.oE;
        this.state.rc = this.state.ro ^ this.state.rc;
        this.state.rc = this.state.oM & ~this.state.rc;
        this.state.rc = this.state.qn ^ this.state.rc;
        this.state.rc = this.state.oU & this.state.rc;
        this.state.qn = this.state.oE & ~this.state.qo;
        this.state.qn = this.state.rl ^ this.state.qn;
        this.state.rf = this.state.qn ^ this.state.rf;
        this.state.rf = this.state.oU & this.state.rf;
        this.state.qn = this.state.oE & ~this.state.pE;
        this.state.qn = this.state.qx ^ this.state.qn;
        this.state.pE = this.state.oE & this.state.pE;
        this.state.pE = this.state.py ^ this.state.pE;
        this.state.pE = this.state.oM & this.state.pE;
        this.state.pE = this.state.qn ^ this.state.pE;
        this.state.qo = this.state.oE & this.state.qo;
        this.state.qo = this.state.ri ^ this.state.qo;
        this.state.rm = this.state.qo ^ this.state.rm;
        this.state.rf = this.state.rm ^ this.state.rf;
        // oR absorbs rf. The lines after it split oR, oJ and oZ into difference, intersection and
        // XOR masks, with ph as one more mask. ri, qn and the first value of qI all take oZ & ~oR.
        this.state.oR = this.state.rf ^ this.state.oR;
        this.state.rf = this.state.oR | this.state.oJ;
        this.state.rm = this.state.oZ & ~this.state.rf;
        this.state.qo = this.state.oZ & ~this.state.rf;
        this.state.qo = this.state.oJ ^ this.state.qo;
        this.state.ri = this.state.oZ & ~this.state.oR;
        this.state.qn = this.state.oZ & ~this.state.oR;
        this.state.qx = this.state.oR & ~this.state.ph;
        this.state.rl = this.state.oZ & this.state.oR;
        this.state.qI = this.state.oR & this.state.oJ;
        this.state.rv = this.state.qI ^ this.state.rv;
        this.state.qI = this.state.oZ & ~this.state.oR;
        this.state.qI = this.state.oR ^ this.state.qI;
        this.state.qO = this.state.qI & ~this.state.ph;
        this.state.qB = this.state.oJ & ~this.state.oR;
        this.state.rr = this.state.oZ & ~this.state.qB;
        this.state.rr = this.state.rf ^ this.state.rr;
        this.state.rf = this.state.qB ^ this.state.oZ;
        this.state.qB = this.state.oJ & ~this.state.qB;
        this.state.qB = this.state.oZ & ~this.state.qB;
        // qm = oR ^ oJ here. With oR = 1010 and oJ = 1100 this is 0110, which ql and qB then
        // absorb.
        this.state.qm = this.state.oR ^ this.state.oJ;
        this.state.ql = this.state.qm ^ this.state.ql;
        this.state.qB = this.state.qm ^ this.state.qB;
        this.state.qm = this.state.oZ & ~this.state.qm;
        this.state.qm = this.state.oJ ^ this.state.qm;
        this.state.qT = this.state.oR & ~this.state.oJ;
        this.state.qW = this.state.oZ & this.state.qT;
        this.state.qW = this.state.oR ^ this.state.qW;
        this.state.rt = this.state.oJ | this.state.qT;
        this.state.rm = this.state.rt ^ this.state.rm;
        this.state.qT = this.state.oZ & this.state.qT;
        this.state.qT = this.state.oJ ^ this.state.qT;
        this.state.qj = this.state.oR ^ this.state.qj;
        this.state.ro = this.state.oE & ~this.state.ro;
        this.state.rn = this.state.ro ^ this.state.rn;
        this.state.rn = this.state.oU & ~this.state.rn;
        this.state.rn = this.state.pE ^ this.state.rn;
        this.state.oV = this.state.rn ^ this.state.oV;
        this.state.rg = this.state.oE & ~this.state.rg;
        this.state.rg = this.state.rq ^ this.state.rg;
        this.state.rk = this.state.rg ^ this.state.rk;
        this.state.rh = this.state.oE & ~this.state.rh;
        this.state.rh = this.state.rp ^ this.state.rh;
        this.state.oC = this.state.rh ^ this.state.oC;
        this.state.rc = this.state.oC ^ this.state.rc;
        // pr absorbs rc. rc is then reused as pr & ~op, using the op value set in the pu block.
        this.state.pr = this.state.rc ^ this.state.pr;
        this.state.rc = this.state.pr & ~this.state.op;
        this.state.qk = this.state.oE & this.state.qk;
        this.state.qk = this.state.rj ^ this.state.qk;
        this.state.qr = this.state.qk ^ this.state.qr;
        this.state.qr = this.state.oU & ~this.state.qr;
        this.state.qr = this.state.rk ^ this.state.qr;
        // pn absorbs qr, the last of the terms that waited for oE.
        this.state.pn = this.state.qr ^ this.state.pn;
        this.state.qG = this.state.qp ^ this.state.qG;
        this.state.qG = this.state.or & this.state.qG;
        this.state.qG = this.state.qY ^ this.state.qG;
        this.state.qX = this.state.qG ^ this.state.qX;
        this.state.qX = this.state.pt | this.state.qX;
        this.state.qX = this.state.qa ^ this.state.qX;
        // oq absorbs qX. The final run combines oq with ps, pc, oy, oG, oO, pA, pk and oW, and
        // reuses qr = oy ^ oq throughout.
        this.state.oq = this.state.qX ^ this.state.oq;
        // qX = ps & ~oq, and qa and qG split it against pc. With ps = 1100, oq = 1010 and pc =
        // 0110, qX = 0100, qa = 0010 and qG = 0000.
        this.state.qX = this.state.ps & ~this.state.oq;
        this.state.qa = this.state.qX ^ this.state.pc;
        this.state.qG = this.state.qX & ~this.state.pc;
        this.state.qr = this.state.oy ^ this.state.oq;
        this.state.rk = this.state.oG | this.state.qr;
        this.state.qL = this.state.qr ^ this.state.qL;
        this.state.qL = this.state.oO & this.state.qL;
        this.state.qk = this.state.qr & ~this.state.oG;
        this.state.qk = this.state.qr ^ this.state.qk;
        this.state.qg = this.state.qk ^ this.state.qg;
        this.state.qg = this.state.pA & ~this.state.qg;
        this.state.qk = this.state.qk & this.state.oO;
        this.state.rj = this.state.qr ^ this.state.oG;
        this.state.qF = this.state.oq ^ this.state.qF;
        this.state.pW = this.state.qF ^ this.state.pW;
        this.state.qF = this.state.oy & this.state.oq;
        this.state.qk = this.state.qF ^ this.state.qk;
        this.state.qk = this.state.pA & this.state.qk;
        this.state.oC = this.state.qF ^ this.state.oG;
        this.state.oC = this.state.oO | this.state.oC;
        this.state.qH = this.state.qF ^ this.state.qH;
        this.state.rh = this.state.qH & ~this.state.oO;
        this.state.rh = this.state.rh & this.state.pA;
        this.state.qH = this.state.oO & ~this.state.qH;
        this.state.rp = this.state.oq & ~this.state.qF;
        this.state.rg = this.state.qF & ~this.state.oG;
        this.state.rg = this.state.oy ^ this.state.rg;
        this.state.rq = this.state.pc | this.state.oq;
        this.state.rq = this.state.qX ^ this.state.rq;
        this.state.rq = this.state.pA & ~this.state.rq;
        // rn = oq | ps feeds pE, ro, qG, qX and rt. qX is rebuilt as rn & ~pc only after its first
        // value has gone into ro.
        this.state.rn = this.state.oq | this.state.ps;
        this.state.pE = this.state.pc | this.state.rn;
        this.state.pE = this.state.ps ^ this.state.pE;
        this.state.ro = this.state.rn & ~this.state.pc;
        this.state.ro = this.state.qX ^ this.state.ro;
        this.state.qG = this.state.rn ^ this.state.qG;
        this.state.qX = this.state.rn & ~this.state.pc;
        this.state.rt = this.state.rn & ~this.state.ps;
        this.state.pH = this.state.pA | this.state.rt;
        this.state.qu = this.state.pc | this.state.rt;
        this.state.qu = this.state.pA & ~this.state.qu;
        this.state.qR = this.state.oq & ~this.state.pc;
        this.state.qu = this.state.qR ^ this.state.qu;
        this.state.qc = this.state.oq & ~this.state.ps;
        this.state.qU = this.state.qc & ~this.state.pc;
        this.state.qU = this.state.rt ^ this.state.qU;
        this.state.pK = this.state.pA | this.state.qU;
        this.state.re = this.state.qU ^ this.state.re;
        this.state.re = this.state.re & ~this.state.pk;
        this.state.qU = this.state.qc & ~this.state.pc;
        this.state.qb = this.state.oG | this.state.oq;
        this.state.pJ = this.state.pc | this.state.oq;
        this.state.pB = this.state.pJ & ~this.state.pA;
        this.state.pB = this.state.qR ^ this.state.pB;
        this.state.pB = this.state.pk | this.state.pB;
        this.state.pJ = this.state.pA | this.state.pJ;
        this.state.pJ = this.state.qG ^ this.state.pJ;
        this.state.pJ = this.state.pk | this.state.pJ;
        this.state.pJ = this.state.pW ^ this.state.pJ;
        this.state.pW = this.state.oq & ~this.state.oy;
        this.state.rk = this.state.pW ^ this.state.rk;
        this.state.rk = this.state.oO & ~this.state.rk;
        this.state.qG = this.state.oq & ~this.state.oG;
        this.state.qG = this.state.pW ^ this.state.qG;
        this.state.qG = this.state.qG & this.state.oO;
        this.state.qG = this.state.qF ^ this.state.qG;
        this.state.qk = this.state.qG ^ this.state.qk;
        // oW, which this method never writes, gates the complement of qk here and of rk a few
        // lines later: where oW is 0 the result is 0.
        this.state.qk = this.state.oW & ~this.state.qk;
        this.state.pW = this.state.oq & ~this.state.pc;
        this.state.pW = this.state.rt ^ this.state.pW;
        this.state.pW = this.state.pA | this.state.pW;
        this.state.pW = this.state.pE ^ this.state.pW;
        this.state.pW = this.state.pW & ~this.state.pk;
        // pE and rt both start as oG | oq. rt is then XORed with qr and feeds rk and oC.
        this.state.pE = this.state.oG | this.state.oq;
        this.state.rt = this.state.oG | this.state.oq;
        this.state.rt = this.state.qr ^ this.state.rt;
        this.state.rk = this.state.rt ^ this.state.rk;
        this.state.rk = this.state.rk & ~this.state.pA;
        this.state.rk = this.state.qG ^ this.state.rk;
        this.state.rk = this.state.oW & ~this.state.rk;
        this.state.oC = this.state.rt ^ this.state.oC;
        // oC ends this call XORed with pA. The read of oC at the start of the next call sees this
        // value.
        this.state.oC = this.state.oC ^ this.state.pA;
        this.state.rt = this.state.oq & ~this.state.oG;
        this.state.qG = this.state.oy | this.state.oq;
        this.state.qb = this.state.qG ^ this.state.qb;
        this.state.qb = this.state.qb & ~this.state.oO;
        this.state.qb = this.state.qF ^ this.state.qb;
        this.state.qb = this.state.pA & ~this.state.qb;
        // qG holds oy | oq, so qF reduces to oy & ~oq. With oy = 1100 and oq = 1010 this is 0100.
        this.state.qF = this.state.qG & ~this.state.oq;
    }

}
