package tInKEr.pReVEnT.PrEVErIfIEd;

public class STuBCLaSS {
}
