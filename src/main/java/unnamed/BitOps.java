package unnamed;

/**
 * Bit helpers for single bytes and byte arrays; place 0 is the lowest bit.
 */
public class BitOps {

	/**
	 * Class Constructor that exposes no functionality.
	 */
	public BitOps(){
	}

	
    /**
    * Sets the specified bit of the given Byte and returns the resulting Byte
    * @param nPlace -- the place index of the bit to set
    * @return the Byte achieved by setting the specified bit of the given Byte.
    */
   public byte setBit(byte byteToSet, byte nPlace)
   {
       // Bit 7 becomes (byte)128, which is -128, so the OR still sets just 0x80. Places 8 and
       // above return the byte unchanged.
       if(nPlace<8) return (byte)(byteToSet | ((byte)Math.pow(2,nPlace)));
       else return byteToSet;
   }


   /**
    * Tests the specified bit and returns a boolean indicating whether or not it is set.
    * @param nPlace -- the place index of the bit to test
    * @return <i>true</i> if the specified bit is set, <i>false</i> if the specified bit is not set
    */
   public boolean testBit(byte byteToTest, byte nPlace)
   {
       // Places 8 and above always test false.
       return nPlace < 8 && (byteToTest & ((byte)Math.pow(2,nPlace%8)))!=0;
   }


    /**
    * Sets the specified bit of the given Byte Array and returns the resulting Byte Array
    * @param nPlace -- the place index of the bit to set
    * @return the Byte Array achieved by setting the specified bit of the given Byte Array.
    */
   public byte[] setBit(byte[] arrayToSet, byte nPlace)
   {
       // Place n lives in byte n/8 at bit n%8; for example, place 10 sets bit 2 of byte 1. The
       // array is changed in place and also returned.
       if(nPlace<arrayToSet.length*8) arrayToSet[nPlace/8] |= (byte)Math.pow(2,nPlace%8);
       return arrayToSet;
   }


   /**
    * Tests the specified bit and returns a boolean indicating whether or not it is set.
    * @param nPlace -- the place index of the bit to test
    * @return <i>true</i> if the specified bit is set, <i>false</i> if the specified bit is not set
    */
   public boolean testBit(byte[] arrayToTest, byte nPlace)
   {
       // Places past the last byte test false.
       return nPlace < arrayToTest.length*8 && (arrayToTest[nPlace/8] & ((byte)Math.pow(2,nPlace%8)) ) !=0;
   }



    /**
    * Clears the specified bit of the given Byte and returns the resulting Byte
    * @param nPlace -- the place index of the bit to clear
    * @return the Byte achieved by clearing the specified bit of the given Byte.
    */
   public byte clearBit(byte byteToSet, byte nPlace)
   {
       // The mask is 255 - 2^n; for n=3 that is 247, which is 0xF7 (-9 as a byte), so only bit 3
       // is cleared.
       if(nPlace<8) return (byte)(byteToSet & ((byte)(255-Math.pow(2,nPlace))) );
       else return byteToSet;
   }




    /**
    * Clears the specified bit of the given Byte Array and returns the resulting Byte Array
    * @param nPlace -- the place index of the bit to clear
    * @return the Byte Array achieved by clearing the specified bit of the given Byte Array.
    */
   public byte[] clearBit(byte[] arrayToSet, byte nPlace)
   {
       // Same n/8, n%8 split as setBit; the array is changed in place.
       if(nPlace<arrayToSet.length*8) arrayToSet[nPlace/8] &= (byte)(255-Math.pow(2,nPlace%8));
       return arrayToSet;
   }

   
}
