/*
 * Declares fourteen step codes as interface constants, which Java makes implicitly public, static
 * and final; their values run consecutively from 0x0001 to 0x000E, that is 1 to 14.
 */
package app.face.core;

public interface DetectStepCodes {

     int stepOne             = 0x0001;

    int stepTwo             = 0x0002;

    int stepThree           = 0x0003;

    int stepFour            = 0x0004;

    int stepFive            = 0x0005;

    int stepSix             = 0x0006;

    int stepSeven           = 0x0007;

    int stepEight           = 0x0008;

    int stepNine            = 0x0009;

    int stepTen             = 0x000A;

    int stepEleven          = 0x000B;

    int stepTwelve          = 0x000C;

     int stepThirteen        = 0x000D;

     int stepFourteen        = 0x000E;
}
